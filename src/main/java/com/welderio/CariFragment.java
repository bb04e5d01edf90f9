/*
 * Runs a three-stage lyric search screen: a search form, a paged list of matches, and one lyric's
 * full text, each fetched as JSON from paths under MainMenuActivity.urlDasar. The search button
 * builds a query URL from the word, the language spinner and the dengan/tanpa radio choice.
 * terimaDaftarLirik then loads one page into the shared detail and list, which ContentAdapter
 * shows, and tapping a row starts terimaLirik for that row's id. setTahap shows exactly one stage
 * view, chosen by the static mode, and the floating button steps back one stage. Views, URLs and
 * results live in static fields, so the listeners and tasks reach them directly, and each new view
 * replaces them.
 */
package com.welderio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CariFragment extends Fragment {
    /**
     * Search inputs and the last detail reply. urlEncoded is the query URL without its page
     * offset, and the paging buttons append an offset to it.
     */
    protected static String kata, bahasa, dengantanpa, huruf, urlEncoded, id, judul, kodeKhusus, isiLirik, idLirik, hits_count, coba;
    protected static Button bCari, bdaftarliriksebelum, bdaftarliriksesudah;
    protected static LinearLayout llCariNavigasi, llCariKata, llCariDaftar, llCariDetail;
    protected static EditText etKata;
    protected static Spinner spinnerCari;
    protected static RadioButton rbDengan, rbTanpa;
    protected String urlAwal = MainMenuActivity.urlDasar + "cari/";
    protected static CoordinatorLayout clCari;
    static RecyclerView rvCari;
    /**
     * Stage views in the order setTahap indexes them: 0 is the search form, 1 the result list, 2
     * the detail view. onCreateView clears and refills it, so a recreated view leaves no stale
     * entries.
     */
    protected static ArrayList<View> daftarView = new ArrayList<>();
    public static FloatingActionButton fabCari;
    protected static TextView tvCariJumlahKetemu, tvdaftarliriksekarang, tvlihatlirikJudul, tvlihatlirikKodeKhusus, tvlihatlirikIsi;
    protected static NestedScrollView svCariDetail;
    /**
     * Current stage, an index into daftarView. It stays between 0 and 2, because the back button
     * is hidden at 0 and only 1 and 2 are assigned directly.
     */
    protected static int mode;
    /**
     * Row texts and the parsed entries behind them. They are replaced together, and only after a
     * page has loaded.
     */
    static ArrayList<String> list = new ArrayList<>();
    static ArrayList<DetailLirik> detail = new ArrayList<>();
    /**
     * URLs for the next list page and the next lyric. The tasks read them when they run, not when
     * they are created.
     */
    static String url = "";
    static String urlDetail = "";
    static JSONArray lirik = null, halaman = null;
    /**
     * One progress dialog shared by both tasks. Each onPreExecute replaces it with a new one.
     */
    protected static ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clCari = (CoordinatorLayout) inflater.inflate(R.layout.fragment_cari, container, false);
        llCariNavigasi = (LinearLayout) clCari.findViewById(R.id.llCariNavigasi);
        llCariKata = (LinearLayout) clCari.findViewById(R.id.llCariKata);
        etKata = (EditText) clCari.findViewById(R.id.etKata);
        bCari = (Button) clCari.findViewById(R.id.bCari);
        rbDengan = (RadioButton) clCari.findViewById(R.id.rbDengan);
        // Starting on the dengan choice gives the first search a mode segment for its URL.
        rbDengan.setChecked(true);
        rbTanpa = (RadioButton) clCari.findViewById(R.id.rbTanpa);

        spinnerCari = (Spinner) clCari.findViewById(R.id.spinnerCari);
        rvCari = (RecyclerView) clCari.findViewById(R.id.rvCari);

        llCariDaftar = (LinearLayout) clCari.findViewById(R.id.llCariDaftar);
        tvCariJumlahKetemu = (TextView) clCari.findViewById(R.id.tvCariJumlahKetemu);
        svCariDetail = (NestedScrollView) clCari.findViewById(R.id.svCariDetail);
        llCariDetail = (LinearLayout) clCari.findViewById(R.id.llCariDetail);
        tvlihatlirikJudul = (TextView) clCari.findViewById(R.id.tvlihatlirikJudul);
        tvlihatlirikKodeKhusus = (TextView) clCari.findViewById(R.id.tvlihatlirikKodeKhusus);
        tvlihatlirikIsi = (TextView) clCari.findViewById(R.id.tvlihatlirikIsi);

        daftarView.clear();
        daftarView.add(llCariNavigasi);
        daftarView.add(llCariDaftar);
        daftarView.add(svCariDetail);

        llCariDaftar.setVisibility(View.GONE);
        svCariDetail.setVisibility(View.GONE);

        String[] daftarBahasa = {"Indonesia", "English", "Chinese"};
        ArrayAdapter<String> adapterBahasa = new ArrayAdapter<>(getActivity(), android.R.layout.simple_gallery_item, daftarBahasa);
        spinnerCari.setAdapter(adapterBahasa);

        bCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither button is checked, dengantanpa keeps its value from the previous
                // search, since it is static.
                if (rbDengan.isChecked()) dengantanpa = "dengan";
                else if (rbTanpa.isChecked()) dengantanpa = "tanpa";

                kata = etKata.getText().toString();
                // The shown name becomes a path segment, e.g. English gives english.
                bahasa = spinnerCari.getSelectedItem().toString().toLowerCase();
                String kataEncode = JSONParser.convertURL(kata);
                // With dengan, Indonesia and an encoded word w, this gives urlAwal +
                // dengan/indonesia/w.
                urlEncoded = urlAwal + dengantanpa + "/" + bahasa + "/" + kataEncode ;
                // A new search always starts at offset 0. urlEncoded keeps the URL without it so
                // paging can add another offset.
                url = urlEncoded + "/0";

                // Without a connection only a toast appears, but the stage still moves to the list
                // below and shows whatever rows were loaded before.
                if(new NetworkActivity().haveNetworkConnection(getActivity())) new terimaDaftarLirik().execute();
                else Toast.makeText(getActivity(), getResources().getString(R.string.takAdaInternet), Toast.LENGTH_LONG).show();

                // The stage changes at once, and the list fills when the task finishes.
                mode = 1;
                setTahap(mode);
            }
        });

        // Both paging buttons share klik, which reads the offset from the tag of the button
        // pressed.
        bdaftarliriksebelum = (Button) clCari.findViewById(R.id.bdaftarliriksebelum);
        bdaftarliriksebelum.setOnClickListener(klik);
        bdaftarliriksesudah = (Button) clCari.findViewById(R.id.bdaftarliriksesudah);
        bdaftarliriksesudah.setOnClickListener(klik);
        tvdaftarliriksekarang = (TextView) clCari.findViewById(R.id.tvdaftarliriksekarang);

        fabCari = (FloatingActionButton) clCari.findViewById(R.id.fabCari);
        fabCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only at stages 1 and 2, so stepping back lands on 1 or 0.
                mode--;
                setTahap(mode);
            }
        });

        // Every new view starts on the search form, which also hides the back button.
        mode = 0;
        setTahap(mode);
        bCari.requestFocus();

        return clCari;
    }

    protected void setTahap(int tahap) {
        // All stages are hidden first so that exactly one ends up visible. tahap must be 0 to 2,
        // or get throws.
        for (int i = 0; i < daftarView.size(); i++) daftarView.get(i).setVisibility(View.GONE);
        daftarView.get(tahap).setVisibility(View.VISIBLE);
        if(tahap > 0) fabCari.setVisibility(View.VISIBLE);
        else fabCari.setVisibility(View.GONE);
    }

    View.OnClickListener klik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before any page has loaded, the tag is null and the click does nothing. After a
            // load, the tag holds the link from the last reply's halaman entry.
            if (v.getTag() != null) {
                String link = v.getTag().toString();
                // For example, a tag of 10 requests urlEncoded + /10.
                url = urlEncoded + "/" + link;
                new terimaDaftarLirik().execute();
            }
        }
    };

    public class terimaDaftarLirik extends AsyncTask<Void, Void, Void> {
        // The results are read into this task's own lists, which onPostExecute hands to the shown
        // ones, so the rows on screen never change on the background thread.
        ArrayList<DetailLirik> detailBaru = new ArrayList<>();
        ArrayList<String> listBaru = new ArrayList<>();
        boolean berhasil;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user can't dismiss the dialog, so it blocks the screen until onPostExecute
            // closes it.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getResources().getString(R.string.silakanTunggu));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            JSONParser jParser = new JSONParser();
            final JSONObject json = jParser.getJSONFromUrl(url);
            // A null reply returns with berhasil still false, which onPostExecute reports.
            if (json == null) return null;
            try {
                lirik = json.getJSONArray("lirik");
                // Each entry must have all four keys. One missing key throws, skips the remaining
                // entries and leaves berhasil false, so the whole page is dropped.
                for (int i = 0; i < lirik.length(); i++) {
                    JSONObject c = lirik.getJSONObject(i);
                    String id = c.getString("id");
                    String judul = c.getString("judul");
                    String kodeKhusus = c.getString("kode_khusus");
                    String isiLirik = c.getString("isi_lirik");
                    final DetailLirik dl = new DetailLirik(i, id, judul, kodeKhusus, isiLirik);
                    detailBaru.add(dl);
                    // The row text stacks title, code and lyric on three lines.
                    listBaru.add(judul + "\n" + kodeKhusus + "\n" + isiLirik);
                }
                // halaman and hits_count are read only after every entry parses. The static
                // halaman is what onPostExecute uses to set the paging controls.
                halaman = json.getJSONArray("halaman");
                hits_count = json.getString("hits_count");
                berhasil = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fragment whose activity is gone (the screen turned) has nothing left to show.
            if (!isAdded()) return;
            if (pDialog.isShowing()) pDialog.dismiss();
            // A reply that can't be had or read is told, and the rows shown before stay, as
            // without a connection.
            if (!berhasil) {
                Toast.makeText(getActivity(), getResources().getString(R.string.gagalMemuat), Toast.LENGTH_LONG).show();
                return;
            }
            // Both lists are cleared and refilled in the same order, so a row position maps to
            // the same index in detail.
            detail.clear();
            list.clear();
            detail.addAll(detailBaru);
            list.addAll(listBaru);
            // A new adapter on each load makes the RecyclerView draw from the refreshed list.
            ContentAdapter adapter = new ContentAdapter(rvCari.getContext());
            rvCari.setAdapter(adapter);
            rvCari.setHasFixedSize(true);
            rvCari.setLayoutManager(new LinearLayoutManager(getActivity()));
            // For example, a hits_count of 25 shows "25 " followed by the lirikDitemukan text.
            tvCariJumlahKetemu.setText(hits_count + " " + getResources().getString(R.string.lirikDitemukan));

            try {
                // Each halaman entry carries a status that tells which control it sets.
                for (int i = 0; i < halaman.length(); i++) {
                    JSONObject c = halaman.getJSONObject(i);
                    String link = c.getString("link");
                    String tampil = c.getString("tampil").trim();
                    String status = c.getString("status").trim();

                    if (status.equalsIgnoreCase("sebelum")) {
                        bdaftarliriksebelum.setTag(link);
                        // A link of tidak ketemu disables the button, though the tag is still set
                        // to it.
                        if (link.equalsIgnoreCase("tidak ketemu")) bdaftarliriksebelum.setEnabled(false);
                        else bdaftarliriksebelum.setEnabled(true);
                    }

                    if (status.equalsIgnoreCase("sekarang")) {
                        // For sekarang, the link must be an integer starting offset. Dividing by
                        // ten and adding one gives the page shown, e.g. 20 gives 20 / 10 + 1 = 3.
                        int sekarang = Integer.parseInt(link);
                        sekarang = sekarang / 10;
                        sekarang++;
                        tvdaftarliriksekarang.setText(String.valueOf(sekarang));
                    }

                    if (status.equalsIgnoreCase("sesudah")) {
                        bdaftarliriksesudah.setTag(link);
                        if (link.equalsIgnoreCase("tidak ketemu")) bdaftarliriksesudah.setEnabled(false);
                        else bdaftarliriksesudah.setEnabled(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final int LENGTH = 10;

        public ContentAdapter(Context context) {
            context.getResources();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The list is copied to an array on each bind. Because getItemCount is list.size(),
            // position is already in range and the modulo returns it unchanged. An empty list gets
            // no binds, so no modulo by zero runs.
            String mNames[] = list.toArray(new String[list.size()]);
            holder.name.setText(mNames[position % mNames.length]);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView description;
        public ImageView avator;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_lirik, parent, false));
            // Only name is filled, by onBindViewHolder.
            name = (TextView) itemView.findViewById(R.id.list_title);
            description = (TextView) itemView.findViewById(R.id.list_desc);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The adapter position indexes detail, which lines up with list, so this takes
                    // the id of the tapped row.
                    idLirik = detail.get(getAdapterPosition()).getId();
                    // For example, an id of 42 gives urlDasar + lihatlirik/42.
                    urlDetail = MainMenuActivity.urlDasar + "lihatlirik/" + idLirik;

                    if(new NetworkActivity().haveNetworkConnection(getActivity())) new terimaLirik().execute();
                    else Toast.makeText(getActivity(), getResources().getString(R.string.takAdaInternet), Toast.LENGTH_LONG).show();

                    // The detail stage shows at once. The previous lyric's text stays there until
                    // the reply arrives, and remains if the reply fails.
                    mode = 2;
                    setTahap(mode);
                }
            });
        }
    }

    public class terimaLirik extends AsyncTask<Void, Void, Void> {
        boolean berhasil;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getResources().getString(R.string.silakanTunggu));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(urlDetail);
            if (json == null) return null;
            try {
                // The fields are written one by one as they parse, so a failure part way leaves
                // the earlier ones changed but nothing is shown, since berhasil stays false.
                // bahasa is overwritten here with the reply's value, and the next search sets it
                // again from the spinner.
                id = json.getString("id");
                judul = json.getString("judul");
                kodeKhusus = json.getString("kode_khusus");
                bahasa = json.getString("bahasa");
                isiLirik = json.getString("isi_lirik");
                berhasil = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            if (pDialog.isShowing()) pDialog.dismiss();
            if (!berhasil) {
                Toast.makeText(getActivity(), getResources().getString(R.string.gagalMemuat), Toast.LENGTH_LONG).show();
                return;
            }
            // Only title, code and text are displayed. id and bahasa are stored but not shown.
            tvlihatlirikJudul.setText(judul);
            tvlihatlirikKodeKhusus.setText(kodeKhusus);
            tvlihatlirikIsi.setText(isiLirik);
        }
    }
}
