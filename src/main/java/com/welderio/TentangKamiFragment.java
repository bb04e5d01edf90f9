/*
 * Inflates a scrolling layout with two buttons and one text view. Each button replaces the text
 * with a different string resource, so the view shows whichever was tapped last. It stays empty or
 * on its layout default until the first tap.
 */
package com.welderio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TentangKamiFragment extends Fragment {
    NestedScrollView svTentangKami;
    Button bSelayangPandang, bTIm;
    TextView tDetailSelayangPandang;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        svTentangKami = (NestedScrollView) inflater.inflate(R.layout.fragment_tentangkami, container, false);
        bSelayangPandang = (Button) svTentangKami.findViewById(R.id.bSelayangPandang);
        bTIm = (Button) svTentangKami.findViewById(R.id.bTIm);
        tDetailSelayangPandang = (TextView) svTentangKami.findViewById(R.id.tDetailSelayangPandang);
        // Each tap reads the resource again, so the fragment must be attached at click time.
        bSelayangPandang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tDetailSelayangPandang.setText(getResources().getString(R.string.detailSelayangPandang));
            }
        });
        bTIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same text view with the other button, overwriting its text.
                tDetailSelayangPandang.setText(getResources().getString(R.string.detailTim));
            }
        });
        return svTentangKami;
    }
}
