/*
 * Drives the app under Robolectric through its start activity, tapping rows, buttons and menu
 * items and reading back the views of the fragment in flMainMenu. Each test starts LirikServer on
 * the port of MainMenuActivity.url, so downloads get real HTTP answers. Downloads show a progress
 * dialog while they run: tunggu waits for it to close, while tahan and latarBelakang split a
 * download so a test can act between its background part and its result. The main looper is
 * paused, so idle must run queued work such as fragment commits before views are read.
 */
package com.welderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.LirikServer;

/** Each screen from the start, MainMenuActivity, against the stand-in web service in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * Kept so a test can recreate the activity, as on a screen turn.
     */
    private ActivityController<MainMenuActivity> controller;
    private MainMenuActivity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The activity is set up first because its onCreate sets MainMenuActivity.url, from which
        // the server's port is read below.
        controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        activity = controller.get();
        server = LirikServer.start(Uri.parse(MainMenuActivity.url).getPort(), new File("stubs"));
        // Runs main-looper work still pending after setup.
        idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void opensOnTheLetterListAndTheMenuShowsEachScreen() {
        RecyclerView huruf = activity.findViewById(R.id.rvDaftarHuruf);
        // Row 0 is "0-9" and rows 1 to 26 are A to Z, so for n of 1 or more row n is the n-th
        // letter.
        assertEquals(27, huruf.getAdapter().getItemCount());
        assertEquals("0-9", baris(huruf, 0));
        assertEquals("A", baris(huruf, 1));
        assertEquals("Z", baris(huruf, 26));
        assertTrue(layar() instanceof DaftarHurufFragment);

        // Each menu tap makes a fresh fragment; menuLirik, last, brings back the letter list.
        menu(R.id.menuArtis);
        assertTrue(layar() instanceof ArtisFragment);
        menu(R.id.menuCari);
        assertTrue(layar() instanceof CariFragment);
        menu(R.id.menuTentangKami);
        assertTrue(layar() instanceof TentangKamiFragment);
        menu(R.id.menuHubungiKami);
        assertTrue(layar() instanceof HubungiKamiFragment);
        menu(R.id.menuLirik);
        assertTrue(layar() instanceof DaftarHurufFragment);
    }

    @Test
    public void lyricsByLetterPageAndShowOneLyric() throws Exception {
        klikBaris(R.id.rvDaftarHuruf, 1);
        // The dialog is up as soon as the row is tapped, before any reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tunggu();
        // Letter A has 12 lyrics; the first page holds 10 of them.
        assertEquals(10, jumlahBaris(R.id.rvDaftarHurufHasil));
        assertEquals("12 lirik ditemukan", teks(R.id.tvDaftarHurufHasilJumlahKetemu));
        assertEquals("1", teks(R.id.tvDaftarHurufHasilsekarang));
        // On the first page there is no earlier one, so the previous button is off.
        assertFalse(activity.findViewById(R.id.bDaftarHurufHasilsebelum).isEnabled());

        // The next page's background part runs to its end on its own thread, but its result waits
        // on the paused main looper, so the old page stays until tunggu.
        latarBelakang(tahan(R.id.bDaftarHurufHasilsesudah));
        assertEquals(10, jumlahBaris(R.id.rvDaftarHurufHasil)); // shown until the next page is in
        tunggu();
        // The second page starts at offset 10, leaving 12 - 10 = 2 rows, and no page follows it.
        assertEquals(2, jumlahBaris(R.id.rvDaftarHurufHasil));
        assertEquals("2", teks(R.id.tvDaftarHurufHasilsekarang));
        assertFalse(activity.findViewById(R.id.bDaftarHurufHasilsesudah).isEnabled());
        klik(R.id.bDaftarHurufHasilsebelum);
        assertEquals("1", teks(R.id.tvDaftarHurufHasilsekarang));
        // The row text carries the title and the code on separate lines, so only its start is
        // compared.
        assertTrue(baris(activity.<RecyclerView>findViewById(R.id.rvDaftarHurufHasil), 0).startsWith("Across the Blue Sky\nLRK-006\n"));

        klikBaris(R.id.rvDaftarHurufHasil, 0);
        tunggu();
        assertEquals("Across the Blue Sky", teks(R.id.tvDaftarHurufDetailJudul));
        assertEquals("LRK-006", teks(R.id.tvDaftarHurufDetailKodeKhusus));
        assertTrue(teks(R.id.tvDaftarHurufDetailIsi).startsWith("Paper planes"));

        // The first tap goes from the lyric back to the result list; the second goes to the letter
        // list and hides the button.
        activity.findViewById(R.id.fabDaftarHuruf).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDaftarHurufHasil).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.svDaftarHurufDetail).getVisibility());
        activity.findViewById(R.id.fabDaftarHuruf).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDaftarHurufNavigasi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fabDaftarHuruf).getVisibility());

        // Row 0 is "0-9": the 3 lyrics whose title starts with a digit.
        klikBaris(R.id.rvDaftarHuruf, 0);
        tunggu();
        assertEquals("3 lirik ditemukan", teks(R.id.tvDaftarHurufHasilJumlahKetemu));
        assertTrue(baris(activity.<RecyclerView>findViewById(R.id.rvDaftarHurufHasil), 0).startsWith("1000 Bintang"));

        // Back to the letter list so its rows can be tapped again.
        activity.findViewById(R.id.fabDaftarHuruf).performClick();
        server.stop(0);
        klikBaris(R.id.rvDaftarHuruf, 1);
        tunggu();
        // With the server gone the download fails: a toast appears and the earlier 3-result list
        // stays.
        assertEquals(activity.getString(R.string.gagalMemuat), ShadowToast.getTextOfLatestToast());
        assertEquals("3 lirik ditemukan", teks(R.id.tvDaftarHurufHasilJumlahKetemu));
    }

    /**
     * Native graphics mode gives the cover bitmaps real pixels, so their colours can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void artistsByLetterShowTheirOwnCoversAndOpenTheirLyric() throws Exception {
        menu(R.id.menuArtis);
        // Row 19 is the letter S.
        klikBaris(R.id.rvDaftarHuruf, 19);
        tunggu();
        assertEquals(10, jumlahBaris(R.id.rvDaftarHurufHasil));
        assertEquals("12 artis ditemukan", teks(R.id.tvDaftarHurufHasilJumlahKetemu));
        RecyclerView hasil = activity.findViewById(R.id.rvDaftarHurufHasil);
        assertEquals("Samudra", baris(hasil, 0));
        // Set.add returns false on a repeat, so each shown cover must differ at pixel (16, 16)
        // from the logo colour and from every other cover.
        Set<Integer> warna = new HashSet<>();
        warna.add(0xFF00796B); // the logo, shown when a cover can't be had
        // getChildCount counts only the rows laid out on screen, not all ten.
        for (int i = 0; i < hasil.getChildCount(); i++) {
            ImageView cover = hasil.getChildAt(i).findViewById(R.id.list_avatar);
            assertTrue(warna.add(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(16, 16)));
        }
        // The set holds the logo plus one colour per checked row, so at least three rows were
        // checked.
        assertTrue(warna.size() > 3);

        // Page 2 of the S artists starts at offset 10.
        klik(R.id.bDaftarHurufHasilsesudah);
        assertEquals("2", teks(R.id.tvDaftarHurufHasilsekarang));
        assertEquals("Sunny Days", baris(activity.<RecyclerView>findViewById(R.id.rvDaftarHurufHasil), 0));

        klikBaris(R.id.rvDaftarHurufHasil, 0);
        tunggu();
        // Sunny Days has the id 8, and lihatlirik/8 is that lyric
        assertEquals("All Night Long Road", teks(R.id.tvDaftarHurufDetailJudul));
        activity.findViewById(R.id.fabDaftarHuruf).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDaftarHurufHasil).getVisibility());

        server.stop(0);
        // The previous-page download fails, so page 2 stays on screen.
        klik(R.id.bDaftarHurufHasilsebelum);
        assertEquals(activity.getString(R.string.gagalMemuat), ShadowToast.getTextOfLatestToast());
        assertEquals("Sunny Days", baris(activity.<RecyclerView>findViewById(R.id.rvDaftarHurufHasil), 0));
    }

    @Test
    public void searchWithAndWithoutAPhraseInOneLanguage() throws Exception {
        menu(R.id.menuCari);
        activity.<EditText>findViewById(R.id.etKata).setText("blue sky");
        // Position 1 of the spinner picks the language searched in.
        activity.<Spinner>findViewById(R.id.spinnerCari).setSelection(1);
        klik(R.id.bCari);
        // With the phrase, 3 lyrics match in that language, all on page 1.
        assertEquals("3 lirik ditemukan", teks(R.id.tvCariJumlahKetemu));
        assertEquals("1", teks(R.id.tvdaftarliriksekarang));
        assertTrue(baris(activity.<RecyclerView>findViewById(R.id.rvCari), 2).startsWith("Morning Train"));

        activity.findViewById(R.id.fabCari).performClick();
        // rbTanpa turns the search around: lyrics in that language that lack the phrase.
        activity.<RadioButton>findViewById(R.id.rbTanpa).setChecked(true);
        klik(R.id.bCari);
        assertEquals("7 lirik ditemukan", teks(R.id.tvCariJumlahKetemu));
        RecyclerView hasil = activity.findViewById(R.id.rvCari);
        for (int i = 0; i < hasil.getAdapter().getItemCount(); i++) {
            // Lower-casing makes the check ignore case.
            assertFalse(baris(hasil, i).toLowerCase().contains("blue sky"));
        }

        klikBaris(R.id.rvCari, 0);
        tunggu();
        assertEquals("7 Days by the Sea", teks(R.id.tvlihatlirikJudul));
        // The lyric opens inside the search screen, not in the letter-list views.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svCariDetail).getVisibility());

        // the screen turns while a search loads
        activity.findViewById(R.id.fabCari).performClick();
        // The search's background part is held while the activity is rebuilt, then run, so its
        // result arrives for an activity that is gone.
        Runnable cari = tahan(R.id.bCari);
        // activity must point at the rebuilt activity, since every helper reads views through it.
        activity = controller.recreate().get();
        latarBelakang(cari);
        // idle delivers the late result; the check is that the search screen came back.
        idle();
        assertTrue(layar() instanceof CariFragment);

        server.stop(0);
        // With the server stopped the search fails and shows the load-failure toast.
        klik(R.id.bCari);
        assertEquals(activity.getString(R.string.gagalMemuat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutButtonsShowTheirOwnText() {
        menu(R.id.menuTentangKami);
        activity.findViewById(R.id.bTIm).performClick();
        assertEquals(activity.getString(R.string.detailTim), teks(R.id.tDetailSelayangPandang));
        activity.findViewById(R.id.bSelayangPandang).performClick();
        assertEquals(activity.getString(R.string.detailSelayangPandang), teks(R.id.tDetailSelayangPandang));
    }

    @Test
    public void contactShowsItsText() {
        menu(R.id.menuHubungiKami);
        View halaman = layar().getView();
        assertEquals(activity.getString(R.string.detailHubungiKami), ((TextView) ((android.view.ViewGroup) halaman).getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutAConnectionATapShowsTheToastAndLoadsNothing() {
        // A null active network makes haveNetworkConnection false before any download starts.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        klikBaris(R.id.rvDaftarHuruf, 1);
        assertEquals(activity.getString(R.string.takAdaInternet), ShadowToast.getTextOfLatestToast());
        // No progress dialog is shown and the result list never gets an adapter.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.<RecyclerView>findViewById(R.id.rvDaftarHurufHasil).getAdapter());
    }

    private Fragment layar() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flMainMenu);
    }

    private void menu(int id) {
        // The menu item's view is found inside bnMainMenu by its menu id; idle runs the fragment
        // commit the tap queued.
        activity.findViewById(R.id.bnMainMenu).findViewById(id).performClick();
        idle();
    }

    private String teks(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private int jumlahBaris(int id) {
        // Counts the adapter's items, not the rows laid out on screen.
        return activity.<RecyclerView>findViewById(id).getAdapter().getItemCount();
    }

    /** The title that row position shows, bound through the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static String baris(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // View type 0 is used for every position, and the holder is bound outside the list, so
        // rows off screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.list_title)).getText().toString();
    }

    private void klikBaris(int id, int position) {
        RecyclerView rv = activity.findViewById(id);
        // Scrolling and idling lay the row out; otherwise findViewHolderForAdapterPosition gives
        // null for a row off screen.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Clicks a button that starts a download and waits for it. */
    private void klik(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        tunggu();
    }

    /** Clicks a button that starts a download and holds the download's background part. */
    private Runnable tahan(int id) {
        List<Runnable> tertahan = new ArrayList<>();
        // The click's background part goes into this list instead of to an executor; null then
        // restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(tertahan::add);
        activity.findViewById(id).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Throws when the click started no download.
        return tertahan.get(0);
    }

    /** Runs a held background part on its own thread, as AsyncTask does. */
    private static void latarBelakang(Runnable tugas) throws InterruptedException {
        // Only the background part runs here; its result is posted to the main looper, which
        // tunggu or idle then runs.
        Thread thread = new Thread(tugas);
        thread.start();
        thread.join();
    }

    /** Waits until the progress dialog that a download shows is gone again. */
    private static void tunggu() throws InterruptedException {
        // This must be the dialog the download showed; with no dialog shown it is null and the
        // loop below throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        long akhir = System.currentTimeMillis() + 10000;
        // The background part runs on another thread, so this polls for up to 10 seconds, running
        // posted main-thread work on each pass.
        while (dialog.isShowing()) {
            assertTrue("timed out", System.currentTimeMillis() < akhir);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
