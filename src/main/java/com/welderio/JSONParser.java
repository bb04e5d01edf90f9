/*
 * Fetches a URL over HTTP and turns the whole response body into one JSONObject, giving null on
 * any failure, and escapes a typed word so it stays one segment of such a URL.
 */
package com.welderio;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads one JSON object from the web service.
 */
public class JSONParser {

    /**
     * GETs url and parses the body. Returns null when the request or the parsing fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder isi = new StringBuilder();
                String baris;
                while ((baris = reader.readLine()) != null) {
                    // readLine drops the line ends, so each line gets a newline back, which
                    // JSONObject skips between tokens.
                    isi.append(baris).append('\n');
                }
                return new JSONObject(isi.toString());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure lands here, an HTTP error status included, since that makes
            // getInputStream throw, so callers only ever see null.
            Log.e("JSONParser", "Gagal membaca " + url, e);
            return null;
        }
    }

    /**
     * Encodes a typed word as one path segment, for example "cinta kita" gives "cinta%20kita".
     */
    public static String convertURL(String kata) {
        return Uri.encode(kata);
    }
}
