/*
 * Asks the system ConnectivityManager through RalreTixLocation.appContext, which must be set
 * before the first call.
 */
package com.ralretix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralretix.app.RalreTixLocation;

/**
 * Whether the device has a connected network right now.
 */
public class ConnectionChecker {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) RalreTixLocation.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null and the answer is false.
        return info != null && info.isConnected();
    }
}
