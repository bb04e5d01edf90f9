/*
 * Stand-in for the app's JSON web service, which can't be had here. It answers the app's requests
 * from lirik.json and the cover files in artis/ of the folder it is given (stubs/), computing every
 * reply from the request: see README.md for how to start it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LirikServer implements HttpHandler {
    private static final int PER_HALAMAN = 10;
    private static final String TIDAK_KETEMU = "tidak ketemu";

    private final File folder;
    private final JSONArray lirik, artis;

    private LirikServer(File folder) throws IOException, JSONException {
        this.folder = folder;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(folder, "lirik.json").toPath()), "UTF-8"));
        lirik = data.getJSONArray("lirik");
        artis = data.getJSONArray("artis");
    }

    /** Serves the folder's data on localhost at the given port until stop is called. */
    public static HttpServer start(int port, File folder) throws IOException, JSONException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new LirikServer(folder));
        server.start();
        return server;
    }

    /** Arguments: the port (8080) and the data folder (stubs). */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // "/api/cari/dengan/english/blue%20sky/0" gives "", "api", "cari", "dengan", "english", "blue sky", "0"
        String[] bagian = exchange.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < bagian.length; i++) {
            bagian[i] = URLDecoder.decode(bagian[i], "UTF-8");
        }
        try {
            if (bagian.length == 4 && bagian[1].equals("assets") && bagian[2].equals("artis")) {
                File cover = new File(new File(folder, "artis"), bagian[3]);
                if (cover.isFile()) {
                    kirim(exchange, 200, "image/png", Files.readAllBytes(cover.toPath()));
                    return;
                }
            } else if (bagian.length > 3 && bagian[1].equals("api")) {
                JSONObject jawaban = jawab(bagian);
                if (jawaban != null) {
                    kirim(exchange, 200, "application/json; charset=utf-8", jawaban.toString().getBytes("UTF-8"));
                    return;
                }
            }
            kirim(exchange, 404, "text/plain", TIDAK_KETEMU.getBytes("UTF-8"));
        } catch (JSONException | RuntimeException e) {
            kirim(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject jawab(String[] bagian) throws JSONException {
        switch (bagian[2]) {
            case "daftarlirik":
                return perHuruf(lirik, "judul", "lirik", bagian);
            case "artis":
                return perHuruf(artis, "nama_artis", "artis", bagian);
            case "cari": {
                boolean dengan = bagian[3].equals("dengan");
                String kata = bagian[5].toLowerCase();
                List<JSONObject> hasil = new ArrayList<>();
                for (int i = 0; i < lirik.length(); i++) {
                    JSONObject l = lirik.getJSONObject(i);
                    boolean ada = l.getString("judul").toLowerCase().contains(kata)
                            || l.getString("isi_lirik").toLowerCase().contains(kata);
                    if (l.getString("bahasa").equals(bagian[4]) && ada == dengan) hasil.add(l);
                }
                return halaman(hasil, "judul", "lirik", Integer.parseInt(bagian[6]));
            }
            case "lihatlirik":
                for (int i = 0; i < lirik.length(); i++) {
                    if (lirik.getJSONObject(i).getString("id").equals(bagian[3])) return lirik.getJSONObject(i);
                }
                return null;
            default:
                return null;
        }
    }

    /** The entries whose name starts with the letter, or with a digit for "angka". */
    private JSONObject perHuruf(JSONArray semua, String nama, String kunci, String[] bagian) throws JSONException {
        String huruf = bagian[3];
        List<JSONObject> hasil = new ArrayList<>();
        for (int i = 0; i < semua.length(); i++) {
            String n = semua.getJSONObject(i).getString(nama);
            if (huruf.equals("angka") ? Character.isDigit(n.charAt(0)) : n.regionMatches(true, 0, huruf, 0, huruf.length())) {
                hasil.add(semua.getJSONObject(i));
            }
        }
        return halaman(hasil, nama, kunci, bagian.length > 4 ? Integer.parseInt(bagian[4]) : 0).put("huruf", huruf);
    }

    /** One page of the sorted results from offset, with the previous, current and next page links. */
    private static JSONObject halaman(List<JSONObject> hasil, final String nama, String kunci, int offset) throws JSONException {
        Collections.sort(hasil, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optString(nama).compareToIgnoreCase(b.optString(nama));
            }
        });
        JSONArray isi = new JSONArray();
        for (int i = offset; i < Math.min(offset + PER_HALAMAN, hasil.size()); i++) {
            isi.put(hasil.get(i));
        }
        JSONArray halaman = new JSONArray()
                .put(tautan(offset > 0 ? String.valueOf(Math.max(offset - PER_HALAMAN, 0)) : TIDAK_KETEMU, "« Sebelum", "sebelum"))
                .put(tautan(String.valueOf(offset), String.valueOf(offset / PER_HALAMAN + 1), "sekarang"))
                .put(tautan(offset + PER_HALAMAN < hasil.size() ? String.valueOf(offset + PER_HALAMAN) : TIDAK_KETEMU, "Sesudah »", "sesudah"));
        return new JSONObject().put("hits_count", hasil.size()).put(kunci, isi).put("halaman", halaman);
    }

    private static JSONObject tautan(String link, String tampil, String status) throws JSONException {
        return new JSONObject().put("link", link).put("tampil", tampil).put("status", status);
    }

    private static void kirim(HttpExchange exchange, int kode, String jenis, byte[] isi) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", jenis);
        exchange.sendResponseHeaders(kode, isi.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(isi);
        }
    }
}
