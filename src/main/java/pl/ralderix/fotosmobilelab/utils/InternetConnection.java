/*
 * Answers whether the device currently has a connected network, using the system connectivity
 * service.
 */
package pl.ralderix.fotosmobilelab.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    /**
     * True when the active network is connected.
     */
    public static boolean isInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        return networkInfo != null && networkInfo.isConnected();
    }
}
