/*
 * Hosts the app's screens in the container flMainMenu. It stores the web service address in static
 * fields for the fragments to read, shows the letter-list fragment on first start, and swaps in a
 * newly made fragment each time a bottom menu item is chosen.
 */
package com.welderio;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The start: a fragment container and a bottom menu with the five screens. It opens on the lyric
 * list by letter.
 */
public class MainMenuActivity extends AppCompatActivity {

    //alamat web service, dibaca oleh fragment saat fragment dibuat
    public static String url;
    public static String urlDasar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already recreate the fragments that read them.
        url = getString(R.string.url);
        // The API base is the resource address with "api/" appended, so that resource string must
        // end with a slash.
        urlDasar = url + "api/";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        BottomNavigationView bnMainMenu = (BottomNavigationView) findViewById(R.id.bnMainMenu);
        bnMainMenu.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuArtis:
                        tampilkan(new ArtisFragment());
                        break;
                    case R.id.menuCari:
                        tampilkan(new CariFragment());
                        break;
                    case R.id.menuTentangKami:
                        tampilkan(new TentangKamiFragment());
                        break;
                    case R.id.menuHubungiKami:
                        tampilkan(new HubungiKamiFragment());
                        break;
                    // Any other item, menuLirik among them, gives the letter list.
                    default:
                        tampilkan(new DaftarHurufFragment());
                }
                // Returning true lets the bottom bar mark the tapped item as selected.
                return true;
            }
        });
        // After a recreation the fragment manager restores the shown fragment itself, so adding
        // one here would replace that restored screen.
        if (savedInstanceState == null) {
            tampilkan(new DaftarHurufFragment());
        }
    }

    private void tampilkan(Fragment fragment) {
        // replace drops whatever fragment sits in flMainMenu, and commit only takes effect on a
        // later pass of the main thread, not before this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.flMainMenu, fragment).commit();
    }
}
