package com.garlato.birthdaysongmaker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls. Method 1 is GET, the only one the app makes.
 */
public class ServiceHandler {

    /**
     * Returns the response body, or null when the call fails in any way (no or bad url, no
     * connection, an error status).
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                body.write(data, 0, count);
            }
            input.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
