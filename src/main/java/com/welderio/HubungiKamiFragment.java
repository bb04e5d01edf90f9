/*
 * Inflates a static scrolling layout and returns it as the fragment's view, with no listeners or
 * data.
 */
package com.welderio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HubungiKamiFragment extends Fragment {
    NestedScrollView svHubungiKami;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        svHubungiKami = (NestedScrollView) inflater.inflate(R.layout.fragment_hubungikami, container, false);
        return svHubungiKami;
    }
}
