/*
 * Both methods give the same answer from ConnectionChecker.isConnected, which reads the
 * application context rather than the one passed in.
 */
package com.ralretix.util;

import android.content.Context;

/**
 * Whether the device has a connected network, under the names the home screens' receivers call.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionChecker.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return ConnectionChecker.isConnected();
    }
}
