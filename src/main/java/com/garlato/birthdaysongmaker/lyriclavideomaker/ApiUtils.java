/*
 * getLyricSongs appends a fixed PHP script path to the static base URL and returns it.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

public class ApiUtils {


    public ApiUtils() {
    }

    private static String baseurl = "https://lyricsongs.example/";

    public static String getLyricSongs() {
        return baseurl + "MyPhotoLyricalVideoStatus/song.php";
    }
}
