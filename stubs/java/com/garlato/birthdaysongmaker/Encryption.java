package com.garlato.birthdaysongmaker;

/**
 * Stand-in for the encryption library that hides the catalogue address. It can decrypt nothing
 * and encrypts nothing: both calls answer null, so the hidden address stays hidden.
 */
public class Encryption {

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decryptOrNull(String data) {
        return null;
    }

    public String encryptOrNull(String data) {
        return null;
    }
}
