/*
 * Forwards each connectivity broadcast to the YRMarket singleton as a single available-or-not
 * flag, found by asking the system for the active network.
 */
package com.selrobex.sdk.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrobex.sdk.message.YRMarket;

/**
 * Tells YRMarket when the network comes or goes (registered by YRMarket.init for
 * CONNECTIVITY_ACTION; the host app needs ACCESS_NETWORK_STATE).
 */
public class YRPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are ignored and the current state is queried fresh, so repeated
        // broadcasts just repeat the same flag.
        YRMarket.getInstance().onNetworkChanged(isNetworkAvailable(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any missing piece, whether context, service or active network, counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
