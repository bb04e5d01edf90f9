/*
 * Builds a three-stage browser: a list of 27 choices ("angka" plus A to Z), one page of entries
 * fetched for the chosen choice, and the detail of one entry. The three stage views are kept in
 * daftarView, and setTahap shows only the one at index mode. The floating button steps back one
 * stage. Tapping a choice sets urlEncoded and url and runs terimaDaftarLirik, which reads the JSON
 * page in the background, then fills the result list and tags the previous/next buttons with page
 * links. Those buttons append their tag to urlEncoded and fetch again. Tapping a result builds
 * urlDetail and runs terimaLirik to fill the detail texts. All of this state lives in static
 * fields shared by the tasks and holders, so onCreateView must bind the views before any of them
 * runs.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and fetched data are static, so they are shared by every instance and outlive a single
 * view; each onCreateView call rebinds them to the newest layout.
 */
public class DaftarHurufFragment extends Fragment {

    //semua url dan variabel variabel dasar yang diperlukan
    public static FloatingActionButton fabDaftarHuruf;
    /**
     * Root of the inflated layout; every other view here is looked up inside it.
     */
    protected static CoordinatorLayout clDaftarHuruf;
    protected static LinearLayout llDaftarHurufNavigasi, llDaftarHurufHasil;
    protected static NestedScrollView svDaftarHurufDetail;
    protected static RecyclerView rvDaftarHuruf, rvDaftarHurufHasil;
    protected static TextView tvDaftarHurufHasilJumlahKetemu, tvDaftarHurufHasilsekarang;
    protected static TextView tvDaftarHurufDetailJudul, tvDaftarHurufDetailKodeKhusus, tvDaftarHurufDetailIsi;
    protected Button bDaftarHurufHasilsebelum, bDaftarHurufHasilsesudah;
    /**
     * Written by terimaLirik on the background thread and read in its onPostExecute.
     */
    static String judul, kodeKhusus, id, bahasa, isiLirik;
    /**
     * hurufPilih is set by a choice tap and then overwritten by the "huruf" value of each page
     * reply; url is the page that terimaDaftarLirik fetches next, and urlDetail is the entry that
     * terimaLirik fetches.
     */
    static String hurufPilih, url = "", urlDetail = "";
    //view untuk tiap tahap tampilan (navigasi, hasil, detail)
    static protected ArrayList<View> daftarView = new ArrayList<>();
    /**
     * Id of the tapped result, taken from detail at the same position as the tapped row.
     */
    static String idLirik;
    /**
     * Both are replaced on every page reply; halaman is read again on the UI thread to set up
     * paging.
     */
    static JSONArray lirik = null;
    static JSONArray halaman = null;
    /**
     * Count text from the server, shown in front of the "lirikDitemukan" label.
     */
    static String hits_count;
    /**
     * Stays fixed for the current choice so that each paging link is appended to the same base.
     */
    static String urlEncoded;
    /**
     * Index into daftarView: 0 is the choice list, 1 the results, 2 the detail.
     */
    protected static int mode;
    /**
     * Shared by both paging buttons. Each button's tag is the page link set by terimaDaftarLirik.
     * For example, a base of urlDasar+"B" and a tag of "10" fetch urlDasar+"B/10".
     */
    View.OnClickListener klik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button has no tag until a page reply has set one, so a tap before that does
            // nothing.
            if (v.getTag() != null) {
                String link = v.getTag().toString();
                url = urlEncoded + "/" + link;
                new terimaDaftarLirik().execute();
            }
        }
    };
    //daftar huruf untuk UI
    private static String[] huruf = new String[27];
    /**
     * Both tasks use this one dialog slot: each onPreExecute replaces it, and the matching
     * onPostExecute dismisses whichever dialog is current.
     */
    static protected ProgressDialog pDialog;
    /**
     * Built when the instance is created, from MainMenuActivity's base URL.
     */
    protected String urlDasar = MainMenuActivity.urlDasar + "daftarlirik/";
    /**
     * list holds the display text for each row and detail the entry at the same index; the result
     * adapter reads list, and a result tap reads detail.
     */
    static ArrayList<String> list = new ArrayList<>();
    static ArrayList<DetailLirik> detail = new ArrayList<>();


    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public DaftarHurufFragment() {
    }

    //menyimpan layout ke variabel yang bisa diakses
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        clDaftarHuruf = (CoordinatorLayout) inflater.inflate(R.layout.fragment_daftarhuruf, container, false);
        llDaftarHurufNavigasi = (LinearLayout) clDaftarHuruf.findViewById(R.id.llDaftarHurufNavigasi);
        //opsi huruf
        rvDaftarHuruf = (RecyclerView) clDaftarHuruf.findViewById(R.id.rvDaftarHuruf);
        // The adapter's constructor fills huruf, so it must be built before any row is bound.
        ContentAdapterDaftarHuruf adapterHuruf = new ContentAdapterDaftarHuruf(rvDaftarHuruf.getContext());
        rvDaftarHuruf.setAdapter(adapterHuruf);
        rvDaftarHuruf.setHasFixedSize(true);
        rvDaftarHuruf.setLayoutManager(new LinearLayoutManager(getActivity()));
        //bagian HASIL
        llDaftarHurufHasil = (LinearLayout) clDaftarHuruf.findViewById(R.id.llDaftarHurufHasil);
        rvDaftarHurufHasil = (RecyclerView) clDaftarHuruf.findViewById(R.id.rvDaftarHurufHasil);
        tvDaftarHurufHasilJumlahKetemu = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufHasilJumlahKetemu);
        tvDaftarHurufHasilsekarang = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufHasilsekarang);
        //bagian DETIL
        svDaftarHurufDetail = (NestedScrollView) clDaftarHuruf.findViewById(R.id.svDaftarHurufDetail);
        tvDaftarHurufDetailJudul = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufDetailJudul);
        tvDaftarHurufDetailKodeKhusus = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufDetailKodeKhusus);
        tvDaftarHurufDetailIsi = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufDetailIsi);

        //[ bawah
        bDaftarHurufHasilsebelum = (Button) clDaftarHuruf.findViewById(R.id.bDaftarHurufHasilsebelum);
        bDaftarHurufHasilsebelum.setOnClickListener(klik);
        bDaftarHurufHasilsesudah = (Button) clDaftarHuruf.findViewById(R.id.bDaftarHurufHasilsesudah);
        bDaftarHurufHasilsesudah.setOnClickListener(klik);
        // ]
        daftarView.clear();
        // daftarView is static, so it is cleared first to drop views from an earlier layout. The
        // order in which views are added gives each stage its index and must match the values used
        // for mode.
        daftarView.add(llDaftarHurufNavigasi);
        daftarView.add(llDaftarHurufHasil);
        daftarView.add(svDaftarHurufDetail);
        //floating button
        fabDaftarHuruf = (FloatingActionButton) clDaftarHuruf.findViewById(R.id.fabDaftarHuruf);
        // setTahap hides this button at stage 0, so tapping it can only step back from 1 or 2.
        fabDaftarHuruf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //back button
                mode--;
                setTahap(mode);
            }
        });
        // Every new view starts on the choice list.
        mode = 0;
        setTahap(mode);
        return clDaftarHuruf;
    }

    /**
     * Hides every stage and then shows the one at index tahap, which must be 0 to 2 or get throws.
     * The back button is shown only past stage 0.
     */
    protected void setTahap(int tahap) {
        //visibility gone untuk yang lain
        for (int i = 0; i < daftarView.size(); i++) {
            daftarView.get(i).setVisibility(View.GONE);
            //visibility yes untuk yang dipilih-ulang
        }
        daftarView.get(tahap).setVisibility(View.VISIBLE);
        if (tahap > 0) {
            fabDaftarHuruf.setVisibility(View.VISIBLE);
        } else {
            fabDaftarHuruf.setVisibility(View.GONE);
        }
    }

    /**
     * 27 rows: row 0 shows the "angka" string resource and rows 1 to 26 show A to Z.
     */
    public class ContentAdapterDaftarHuruf extends RecyclerView.Adapter<ViewHolderDaftarHuruf> {
        private static final int LENGTH = 27;
        private char c = 'A';

        public ContentAdapterDaftarHuruf(Context context) {
            //buat define 0-9 di pilihan berdasarkan ABJAD
            context.getResources();
            // Calls the fragment's getResources, so the fragment must be attached when this
            // adapter is built.
            huruf[0] = getResources().getString(R.string.angka);
            // i = 0 writes "A" into huruf[1], and i = 25 writes "Z" into huruf[26].
            for (int i = 0; i < 26; i++) {
                huruf[i + 1] = String.valueOf(c);
                c++;
            }
        }

        @Override
        public DaftarHurufFragment.ViewHolderDaftarHuruf onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaftarHurufFragment.ViewHolderDaftarHuruf(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(DaftarHurufFragment.ViewHolderDaftarHuruf holder, int position) {
            holder.name.setText(huruf[position]);
        }

        @Override
        public int getItemCount() {
            // Matches the 27 slots that the constructor fills.
            return LENGTH;
        }

    }

    /**
     * Row holder for the choice list; its click reads the row's adapter position.
     */
    public class ViewHolderDaftarHuruf extends RecyclerView.ViewHolder {
        public ImageView avator;
        public TextView name, description;

        public ViewHolderDaftarHuruf(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list, parent, false));
            avator = (ImageView) itemView.findViewById(R.id.list_avatar);
            name = (TextView) itemView.findViewById(R.id.list_title);
            description = (TextView) itemView.findViewById(R.id.list_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //posisi pilihan sekarang (dari huruf A - Z)
                    hurufPilih = huruf[getAdapterPosition()];
                    // Position 0 uses the fixed path "angka" instead of the displayed resource
                    // text; any other row uses its letter, so position 2 gives urlDasar+"B".
                    if (getAdapterPosition() == 0) {
                        urlEncoded = urlDasar + "angka";

                    } else {
                        urlEncoded = urlDasar + hurufPilih;
                    }
                    //urlEncoded adalah url yang selalu sama dan akan menjadi dasar semua ketika proses
                    //next dan previous. sedangkan url awal di ubah menjadi urlencoded.
                    url = urlEncoded;
                    // Switches to the results stage before fetching, so the earlier rows stay
                    // visible until the reply replaces them.
                    mode = 1;
                    setTahap(mode);
                    //cek koneksi internet
                    NetworkActivity netActivity = new NetworkActivity();
                    // Without a connection only a toast is shown, and the stage stays at 1.
                    if (netActivity.haveNetworkConnection(getActivity())) {
                        new terimaDaftarLirik().execute();
                    } else Toast.makeText(getActivity(), getResources().getString(R.string.takAdaInternet), Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * Row count comes from the shared list, so it follows whatever the last page reply filled.
     */
    public class ContentAdapterDaftarHurufHasil extends RecyclerView.Adapter<DaftarHurufFragment.ViewHolderDaftarHurufHasil> {
        private static final int LENGTH = 26;

        public ContentAdapterDaftarHurufHasil(Context context) {
            context.getResources();
        }

        @Override
        public DaftarHurufFragment.ViewHolderDaftarHurufHasil onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaftarHurufFragment.ViewHolderDaftarHurufHasil(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(DaftarHurufFragment.ViewHolderDaftarHurufHasil holder, int position) {
            // position stays in range because getItemCount is list.size().
            holder.name.setText(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

    }

    public class ViewHolderDaftarHurufHasil extends RecyclerView.ViewHolder {
        public ImageView avator;
        public TextView name, description;

        public ViewHolderDaftarHurufHasil(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list, parent, false));
            avator = (ImageView) itemView.findViewById(R.id.list_avatar);
            name = (TextView) itemView.findViewById(R.id.list_title);
            description = (TextView) itemView.findViewById(R.id.list_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //lirik yang dipilih dari daftar hasil
                    idLirik = detail.get(getAdapterPosition()).getId();
                    // For example, an id of "42" gives MainMenuActivity.urlDasar+"lihatlirik/42".
                    urlDetail = MainMenuActivity.urlDasar + "lihatlirik/" + idLirik;
                    mode = 2;
                    setTahap(mode);
                    //cekinternet
                    NetworkActivity netActivity = new NetworkActivity();
                    if (netActivity.haveNetworkConnection(getActivity())) {
                        new terimaLirik().execute();
                    } else Toast.makeText(getActivity(), getResources().getString(R.string.takAdaInternet), Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * Fetches the page at url, parses it into new lists off the UI thread, and applies them and
     * the paging links on the UI thread.
     */
    public class terimaDaftarLirik extends AsyncTask<Void, Void, Void> {
        // The page is read into this task's own lists, which onPostExecute hands to the shown
        // ones, so the rows on screen never change on the background thread.
        ArrayList<DetailLirik> detailBaru = new ArrayList<>();
        ArrayList<String> listBaru = new ArrayList<>();
        /**
         * Stays false unless every field of the reply was read.
         */
        boolean berhasil;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getResources().getString(R.string.silakanTunggu));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            //panggil fungsi getJSONFromUrl dari lokasi JSONParser.class
            JSONObject json = jParser.getJSONFromUrl(url);
            // No reply leaves berhasil false, and onPostExecute shows the failure toast.
            if (json == null) return null;
            try {
                lirik = json.getJSONArray("lirik");

                for (int i = 0; i < lirik.length(); i++) {
                    JSONObject c = lirik.getJSONObject(i);

                    String id = c.getString("id");
                    String judul = c.getString("judul");
                    String kodeKhusus = c.getString("kode_khusus");
                    String isiLirik = c.getString("isi_lirik");

                    //masukkan ke new DetailLirik.class
                    DetailLirik dl = new DetailLirik(i, id, judul, kodeKhusus, isiLirik);
                    detailBaru.add(dl);
                    // Each row shows three lines: the "judul", "kode_khusus" and "isi_lirik"
                    // values.
                    listBaru.add(judul + "\n" + kodeKhusus + "\n" + isiLirik);
                }
                hurufPilih = json.getString("huruf");
                halaman = json.getJSONArray("halaman");
                hits_count = json.getString("hits_count");
                // Set only after the last key is read; a JSONException at any key leaves it false,
                // and the partly filled lists are dropped.
                berhasil = true;

            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fragment whose activity is gone (the screen turned) has nothing left to show.
            if (!isAdded()) return;
            //tutup progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A reply that can't be had or read is told, and the rows shown before stay, as
            // without a connection.
            if (!berhasil) {
                Toast.makeText(getActivity(), getResources().getString(R.string.gagalMemuat), Toast.LENGTH_LONG).show();
                return;
            }

            // Swapped on the UI thread, after which the new adapter below reads these lists.
            detail.clear();
            list.clear();
            detail.addAll(detailBaru);
            list.addAll(listBaru);
            // A new adapter is set for each page rather than notifying the old one.
            ContentAdapterDaftarHurufHasil adapterHasil = new ContentAdapterDaftarHurufHasil(rvDaftarHurufHasil.getContext());
            rvDaftarHurufHasil.setAdapter(adapterHasil);
            rvDaftarHurufHasil.setHasFixedSize(true);
            rvDaftarHurufHasil.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvDaftarHurufHasilJumlahKetemu.setText(hits_count + " " + getResources().getString(R.string.lirikDitemukan));
            try {
                // Each "halaman" object has a status of "sebelum", "sekarang" or "sesudah" and a
                // "link"; the "sebelum" and "sesudah" links become the button tags.
                for (int i = 0; i < halaman.length(); i++) {
                    JSONObject c = halaman.getJSONObject(i);
                    String link = c.getString("link");
                    String tampil = c.getString("tampil").trim();
                    String status = c.getString("status").trim();
                    if (status.equalsIgnoreCase("sebelum")) {
                        bDaftarHurufHasilsebelum.setTag(link);
                        //mencegah kondisi ke halaman yang tidak ada.
                        if (link.equalsIgnoreCase("tidak ketemu"))
                            bDaftarHurufHasilsebelum.setEnabled(false);
                        else
                            bDaftarHurufHasilsebelum.setEnabled(true);
                    }
                    if (status.equalsIgnoreCase("sekarang")) {
                        // The link is read as a number and turned into a page number: "20" gives
                        // 20/10+1 = 3.
                        int sekarang = Integer.parseInt(link);
                        sekarang = (sekarang / 10) + 1;
                        tvDaftarHurufHasilsekarang.setText(String.valueOf(sekarang));
                    }
                    if (status.equalsIgnoreCase("sesudah")) {
                        bDaftarHurufHasilsesudah.setTag(link);
                        //mencegah kondisi ke halaman yang tidak ada.
                        if (link.equalsIgnoreCase("tidak ketemu"))
                            bDaftarHurufHasilsesudah.setEnabled(false);
                        else
                            bDaftarHurufHasilsesudah.setEnabled(true);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one entry at urlDetail into the static fields and shows its title, code and text in
     * the detail stage.
     */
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

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            //panggil fungsi getJSONFromUrl dari lokasi JSONParser.class
            JSONObject json = jParser.getJSONFromUrl(urlDetail);
            // No reply leaves berhasil false, so only the failure toast is shown.
            if (json == null) return null;
            try {
                // id and bahasa are stored as well, but only judul, kodeKhusus and isiLirik are
                // displayed below.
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The activity may be gone by the time the reply arrives; the views are not touched
            // then.
            if (!isAdded()) return;
            //tutup progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (!berhasil) {
                Toast.makeText(getActivity(), getResources().getString(R.string.gagalMemuat), Toast.LENGTH_LONG).show();
                return;
            }
            tvDaftarHurufDetailJudul.setText(judul);
            tvDaftarHurufDetailKodeKhusus.setText(kodeKhusus);
            tvDaftarHurufDetailIsi.setText(isiLirik);
        }
    }
}
