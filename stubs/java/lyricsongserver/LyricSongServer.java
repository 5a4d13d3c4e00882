package lyricsongserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the lyric song server behind ApiUtils.getLyricSongs(), which can't be had. It serves
 * the songs kept in a folder, one sub-folder per category, on 127.0.0.1:
 * GET /MyPhotoLyricalVideoStatus/song.php?category=NAME answers the JSON array of the URLs of the
 * files in FOLDER/NAME, sorted by name ([] for an unknown category); GET of such a URL serves the file.
 * Run: java stubs/java/lyricsongserver/LyricSongServer.java FOLDER PORT
 */
public class LyricSongServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Lyric song server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving folder on port (0 picks a free one); the caller stops the server. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String query = exchange.getRequestURI().getRawQuery();
            if (path.equals("/MyPhotoLyricalVideoStatus/song.php")) {
                String category = query != null && query.startsWith("category=")
                        ? URLDecoder.decode(query.substring(9), "UTF-8") : "";
                String[] names = new File(folder, category).list();
                StringBuilder json = new StringBuilder("[");
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        json.append(json.length() > 1 ? "," : "").append('"').append(base)
                                .append(URLEncoder.encode(category, "UTF-8")).append('/')
                                .append(URLEncoder.encode(name, "UTF-8")).append('"');
                    }
                }
                send(exchange, 200, json.append(']').toString().getBytes("UTF-8"));
            } else {
                File file = new File(folder, path);
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
