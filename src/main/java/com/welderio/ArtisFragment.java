/*
 * Shows an artist directory in three stages that share one screen: a 27-row index of a numbers
 * entry plus the letters A to Z, a paged list of artists fetched from the server for the chosen
 * entry, and a text detail fetched for a tapped artist. The stage is an index into daftarView (0
 * index, 1 results, 2 detail), held in the static mode and applied by setTahap, and the floating
 * button steps back one stage. Each fetch runs in an AsyncTask that reads JSON off the main
 * thread, then fills views and static lists in onPostExecute. Most state is static, so every
 * instance of the fragment shares it and it survives each newly created view.
 */
package com.welderio;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtisFragment extends Fragment {

    /**
     * These views are static and reassigned in each onCreateView, so the adapters, view holders
     * and tasks reach whichever layout was inflated last.
     */
    protected static CoordinatorLayout clDaftarHuruf;
    protected static LinearLayout llDaftarHurufNavigasi;
    protected static RecyclerView rvDaftarHuruf, rvDaftarHurufHasil;
    protected static LinearLayout llDaftarHurufHasil;
    protected static NestedScrollView svDaftarHurufDetail;
    public static FloatingActionButton fabDaftarHuruf;
    /**
     * Current stage and the index into daftarView: 0 is the index, 1 the results, 2 the detail.
     */
    protected static int mode;
    /**
     * Holds the three stage containers in the order that gives mode its meaning.
     */
    protected static ArrayList<View> daftarView = new ArrayList<View>();
    protected static TextView tvDaftarHurufHasilJumlahKetemu;
    protected static TextView tvDaftarHurufDetailJudul, tvDaftarHurufDetailKodeKhusus, tvDaftarHurufDetailIsi;
    protected static TextView tvDaftarHurufHasilsekarang;
    protected static String id, judul, kodeKhusus, bahasa, isiLirik, hits_count;
    /**
     * Address of the current results page: the base for the chosen entry, with '/' and a paging
     * link added after a previous or next tap.
     */
    protected static String url = "";
    protected static String urlDetail = "";
    protected static String idLirik;
    /**
     * One numbers entry followed by the 26 letters A to Z.
     */
    private static final int LENGTH = 27;
    private static String huruf[] = new String[LENGTH];

    static ArrayList<String> list = new ArrayList<String>();
    static ArrayList<DetailLirik> detail = new ArrayList<>();
    static ArrayList<DetailArtis> detailArtis = new ArrayList<>();

    /**
     * Raw arrays from the last list reply; halaman is stored by the background fetch and read
     * again on the main thread in onPostExecute.
     */
    static JSONArray artis = null;
    static JSONArray halaman = null;

    /**
     * Shared by both tasks; each onPreExecute makes a new dialog, and the matching onPostExecute
     * dismisses it.
     */
    protected static ProgressDialog pDialog;

    protected static String hurufPilih;
    /**
     * Base address of the chosen index entry without any paging part; klik appends the paging link
     * to it.
     */
    protected static String urlEncoded;
    protected Button bDaftarHurufHasilsebelum, bDaftarHurufHasilsesudah;

    public static Bitmap gambar = null;
    /**
     * Built from the base addresses in MainMenuActivity when the fragment object is constructed.
     */
    protected String urlDasar = MainMenuActivity.urlDasar + "artis/";
    protected String urlDasarGambar = MainMenuActivity.url + "assets/";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        clDaftarHuruf = (CoordinatorLayout) inflater.inflate(R.layout.fragment_daftarhuruf, container, false);

        llDaftarHurufNavigasi = (LinearLayout) clDaftarHuruf.findViewById(R.id.llDaftarHurufNavigasi);
        rvDaftarHuruf = (RecyclerView) clDaftarHuruf.findViewById(R.id.rvDaftarHuruf);
        ArtisFragment.ContentAdapterDaftarHuruf adapter = new ArtisFragment.ContentAdapterDaftarHuruf(rvDaftarHuruf.getContext());
        rvDaftarHuruf.setAdapter(adapter);
        rvDaftarHuruf.setHasFixedSize(true);
        rvDaftarHuruf.setLayoutManager(new LinearLayoutManager(getActivity()));


        llDaftarHurufHasil = (LinearLayout) clDaftarHuruf.findViewById(R.id.llDaftarHurufHasil);
        rvDaftarHurufHasil = (RecyclerView) clDaftarHuruf.findViewById(R.id.rvDaftarHurufHasil);
        tvDaftarHurufHasilJumlahKetemu = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufHasilJumlahKetemu);

        svDaftarHurufDetail = (NestedScrollView) clDaftarHuruf.findViewById(R.id.svDaftarHurufDetail);
        tvDaftarHurufDetailJudul = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufDetailJudul);
        tvDaftarHurufDetailKodeKhusus = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufDetailKodeKhusus);
        tvDaftarHurufDetailIsi = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufDetailIsi);
        tvDaftarHurufHasilsekarang = (TextView) clDaftarHuruf.findViewById(R.id.tvDaftarHurufHasilsekarang);
        bDaftarHurufHasilsebelum = (Button) clDaftarHuruf.findViewById(R.id.bDaftarHurufHasilsebelum);
        bDaftarHurufHasilsebelum.setOnClickListener(klik);
        bDaftarHurufHasilsesudah = (Button) clDaftarHuruf.findViewById(R.id.bDaftarHurufHasilsesudah);
        bDaftarHurufHasilsesudah.setOnClickListener(klik);

        // The list is static and outlives a recreated view, so it is emptied first; otherwise the
        // new containers would be appended after the old ones and index 0 would still name the old
        // navigation view.
        daftarView.clear();
        daftarView.add(llDaftarHurufNavigasi);
        daftarView.add(llDaftarHurufHasil);
        daftarView.add(svDaftarHurufDetail);

        fabDaftarHuruf = (FloatingActionButton) clDaftarHuruf.findViewById(R.id.fabDaftarHuruf);
        fabDaftarHuruf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTahap hides this button at stage 0, so a tap goes from results back to the
                // index or from detail back to results, never below 0.
                mode = mode - 1;
                setTahap(mode);
            }
        });

        // Every new view starts at the index stage, whatever mode held before.
        mode = 0;
        setTahap(mode);
        return clDaftarHuruf;
    }

    /**
     * Hides all three containers, then shows the one at tahap, which must be 0, 1 or 2 or get
     * throws; the back button appears only beyond the index stage.
     */
    protected void setTahap(int tahap) {
        for (int i = 0; i < daftarView.size(); i++) {
            daftarView.get(i).setVisibility(View.GONE);
        }
        daftarView.get(tahap).setVisibility(View.VISIBLE);
        if (tahap > 0) {
            fabDaftarHuruf.setVisibility(View.VISIBLE);
        } else {
            fabDaftarHuruf.setVisibility(View.GONE);
        }
    }

    public class ContentAdapterDaftarHuruf extends RecyclerView.Adapter<ArtisFragment.ViewHolderDaftarHuruf> {

        /**
         * Next letter to store; the constructor advances it 26 times, starting at 'A'.
         */
        private char c = 'A';

        public ContentAdapterDaftarHuruf(Context context) {
            context.getResources();
            // Slot 0 holds the localized label for the numbers entry and slots 1 to 26 get the
            // letters, so position 3 shows 'C'.
            huruf[0] = getResources().getString(R.string.angka);

            for (int i = 0; i < (LENGTH - 1); i++) {
                huruf[i + 1] = String.valueOf(c);
                c++;
            }
        }

        @Override
        public ArtisFragment.ViewHolderDaftarHuruf onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArtisFragment.ViewHolderDaftarHuruf(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ArtisFragment.ViewHolderDaftarHuruf holder, int position) {
            holder.name.setText(huruf[position]);
        }

        @Override
        public int getItemCount() {
            return LENGTH;
        }
    }

    public class ViewHolderDaftarHuruf extends RecyclerView.ViewHolder {

        public ImageView avator;
        public TextView name;
        public TextView description;

        public ViewHolderDaftarHuruf(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list, parent, false));
            avator = (ImageView) itemView.findViewById(R.id.list_avatar);
            name = (TextView) itemView.findViewById(R.id.list_title);
            description = (TextView) itemView.findViewById(R.id.list_desc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numbers entry maps to the 'angka' path and each letter to its own:
                    // position 0 gives urlDasar plus 'angka', position 2 gives urlDasar plus 'B'.
                    hurufPilih = huruf[getAdapterPosition()];
                    if (getAdapterPosition() == 0) {
                        urlEncoded = urlDasar + "angka";
                    } else {
                        urlEncoded = urlDasar + hurufPilih;
                    }

                    url = urlEncoded;

                    // The results stage is shown before the network check, so without a connection
                    // it still opens, with whatever rows the last fetch left.
                    mode = 1;
                    setTahap(mode);
                    if (new NetworkActivity().haveNetworkConnection(getActivity())) {
                        new ArtisFragment.terimaDaftarArtis().execute();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.takAdaInternet), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public class terimaDaftarArtis extends AsyncTask<Void, Void, Void> {

        // The page is read into this task's own list, which onPostExecute hands to the shown one,
        // so the rows on screen never change on the background thread.
        ArrayList<DetailArtis> detailArtisBaru = new ArrayList<>();
        /**
         * Set only after the artist array and all paging fields parse; a null reply or any
         * JSONException leaves it false.
         */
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
            JSONObject json = jParser.getJSONFromUrl(url);
            // With no reply the task ends here and berhasil stays false, which onPostExecute
            // reports as a failed load.
            if (json == null) return null;

            try {
                // Getting Array of Artis
                artis = json.getJSONArray("artis");

                for (int i = 0; i < artis.length(); i++) {
                    JSONObject c = artis.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString("id_artis");
                    String nama = c.getString("nama_artis");
                    String filename = c.getString("cover");

                    DetailArtis da = new DetailArtis(i, id, nama, filename);

                    detailArtisBaru.add(da);

                }

                // The letter given in the reply replaces the one taken from the tapped row.
                hurufPilih = json.getString("huruf");
                halaman = json.getJSONArray("halaman");
                hits_count = json.getString("hits_count");
                berhasil = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Covers are downloaded one at a time after parsing, even for rows read before a parse
            // failure, though those rows are then dropped; a row whose image stream throws gets
            // the app logo instead.
            for (int i = 0; i < detailArtisBaru.size(); i++) {
                try {

                    InputStream in = new URL(urlDasarGambar + "artis/" + detailArtisBaru.get(i).getFilename()).openStream();
                    detailArtisBaru.get(i).setCover(BitmapFactory.decodeStream(in));
                    in.close();
                } catch (Exception e) {
                    detailArtisBaru.get(i).setCover(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
                    e.printStackTrace();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fragment whose activity is gone (the screen turned) has nothing left to show.
            if (!isAdded()) return;

            if (pDialog.isShowing())
                pDialog.dismiss();
            // A reply that can't be had or read is told, and the rows shown before stay, as
            // without a connection.
            if (!berhasil) {
                Toast.makeText(getActivity(), getResources().getString(R.string.gagalMemuat), Toast.LENGTH_LONG).show();
                return;
            }

            // All result lists are emptied, so paging replaces the previous page rather than
            // appending to it.
            detail.clear();
            list.clear();
            detailArtis.clear();
            detailArtis.addAll(detailArtisBaru);
            // A new adapter is set for each page; it reads detailArtis by position, so the list
            // has to be filled before this.
            ContentAdapterDaftarArtisHasil adapterHasil = new ContentAdapterDaftarArtisHasil(rvDaftarHurufHasil.getContext());
            rvDaftarHurufHasil.setAdapter(adapterHasil);
            rvDaftarHurufHasil.setHasFixedSize(true);
            rvDaftarHurufHasil.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The count comes from the reply's hits_count field, not from the size of detailArtis.
            tvDaftarHurufHasilJumlahKetemu.setText(hits_count + " " + getResources().getString(R.string.artisDitemukan));

            try {
                // Each paging entry names its role in status: 'sebelum' and 'sesudah' arm the
                // previous and next buttons by storing the link as their tag, and the link 'tidak
                // ketemu' disables that button.
                for (int i = 0; i < halaman.length(); i++) {
                    JSONObject c = halaman.getJSONObject(i);
                    // Storing each json item in variable
                    String link = c.getString("link");
                    c.getString("tampil").trim();
                    String status = c.getString("status").trim();
                    if (status.equalsIgnoreCase("sebelum")) {
                        bDaftarHurufHasilsebelum.setTag(link);
                        if (link.equalsIgnoreCase("tidak ketemu")) {
                            bDaftarHurufHasilsebelum.setEnabled(false);
                        } else {
                            bDaftarHurufHasilsebelum.setEnabled(true);
                        }
                    }
                    if (status.equalsIgnoreCase("sekarang")) {
                        // For the current entry the link is a number turned into a page number by
                        // dividing by ten and adding one, so a link of 20 shows page 3 and a link
                        // of 0 shows page 1.
                        int sekarang = Integer.parseInt(link);
                        sekarang = (sekarang / 10) + 1;
                        tvDaftarHurufHasilsekarang.setText(String.valueOf(sekarang));
                    }
                    if (status.equalsIgnoreCase("sesudah")) {
                        bDaftarHurufHasilsesudah.setTag(link);
                        if (link.equalsIgnoreCase("tidak ketemu")) {
                            bDaftarHurufHasilsesudah.setEnabled(false);
                        } else {
                            bDaftarHurufHasilsesudah.setEnabled(true);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class ContentAdapterDaftarArtisHasil extends RecyclerView.Adapter<ArtisFragment.ViewHolderDaftarArtisHasil> {

        public ContentAdapterDaftarArtisHasil(Context context) {
            context.getResources();
        }

        @Override
        public ArtisFragment.ViewHolderDaftarArtisHasil onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArtisFragment.ViewHolderDaftarArtisHasil(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ArtisFragment.ViewHolderDaftarArtisHasil holder, int position) {
            holder.avator.setImageBitmap(detailArtis.get(position).getCover());
            holder.name.setText(detailArtis.get(position).getArtis());
        }

        @Override
        public int getItemCount() {
            return detailArtis.size();
        }
    }

    public class ViewHolderDaftarArtisHasil extends RecyclerView.ViewHolder {

        public ImageView avator;
        public TextView name;
        public TextView description;

        public ViewHolderDaftarArtisHasil(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list_edit, parent, false));
            avator = (ImageView) itemView.findViewById(R.id.list_avatar);
            name = (TextView) itemView.findViewById(R.id.list_title);
            description = (TextView) itemView.findViewById(R.id.list_desc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped artist's id goes into the lihatlirik path; the position indexes
                    // detailArtis, so it matches the rows this adapter was built on.
                    idLirik = detailArtis.get(getAdapterPosition()).getId();
                    urlDetail = MainMenuActivity.urlDasar + "lihatlirik/" + idLirik;
                    // The detail stage opens before the fetch, as the results stage does.
                    mode = 2;
                    setTahap(mode);
                    if (new NetworkActivity().haveNetworkConnection(getActivity())) {
                        new ArtisFragment.terimaLirik().execute();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.takAdaInternet), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Shared by both paging buttons; the tag is the link set by the last list reply, and a button
     * with no tag yet does nothing.
     */
    View.OnClickListener klik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String link = v.getTag().toString();
                // Paging builds on urlEncoded rather than url, so each tap forms the base plus one
                // link and earlier links do not pile up, as in base plus '/10'.
                url = urlEncoded + "/" + link;
                new ArtisFragment.terimaDaftarArtis().execute();
            }
        }
    };

    public class terimaLirik extends AsyncTask<Void, Void, Void> {

        /**
         * Set only when all five fields parse; a null reply returns before it is touched.
         */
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
            JSONObject json = jParser.getJSONFromUrl(urlDetail);
            if (json == null) return null;

            try {

                // These fields are static, so if parsing fails the previous lyric's values remain;
                // berhasil then stays false and onPostExecute says that the load failed.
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
            if (!isAdded()) return;

            if (pDialog.isShowing())
                pDialog.dismiss();
            if (!berhasil) {
                Toast.makeText(getActivity(), getResources().getString(R.string.gagalMemuat), Toast.LENGTH_LONG).show();
                return;
            }

            // The detail stage shows the title, the special code and the text from this reply.
            tvDaftarHurufDetailJudul.setText(judul);
            tvDaftarHurufDetailKodeKhusus.setText(kodeKhusus);
            tvDaftarHurufDetailIsi.setText(isiLirik);

        }
    }
}
