/*
 * Reports whether the device has an active network that is connected.
 */
package com.welderio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asked before every download.
 */
public class NetworkActivity {

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No default network gives null, which counts as no connection.
        return networkInfo != null && networkInfo.isConnected();
    }
}
