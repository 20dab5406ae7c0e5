/*
 * Reports whether the device is connected over Wi-Fi or mobile data, using the per-type
 * NetworkInfo queries.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JudgeNetworkUtil {
    public static boolean judgeConnectNetwork(Context context) {
        boolean bisConnFlag = true;
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifi = false;
        // A null NetworkInfo, as on a device that lacks that network type, counts as not
        // connected.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState() == NetworkInfo.State.CONNECTED;
        } else {
            wifi = false;
        }

        boolean gprs = false;
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState() == NetworkInfo.State.CONNECTED;
        } else {
            gprs = false;
        }
        // False is returned only when neither type is CONNECTED; other transports such as Ethernet
        // are not checked.
        if (!wifi && !gprs) {
            bisConnFlag = false;
        }
        return bisConnFlag;
    }
}
