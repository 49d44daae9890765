/*
 * Watches for internet-capable networks and sends a NetworkRestoredMessage when one becomes
 * available after the device was offline. init registers the callback once per process. The
 * offline flag starts from whether any network was active at that moment.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dorvaza.message.NetworkRestoredMessage;

public final class NetworkMonitor {

    private static volatile boolean registered = false;
    private static volatile boolean wasOffline = false;

    private NetworkMonitor() {}

    public static void init(Context context) {
        if (registered) return;
        registered = true;

        ConnectivityManager cm = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        wasOffline = cm.getActiveNetwork() == null;

        NetworkRequest req = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        cm.registerNetworkCallback(req, new ConnectivityManager.NetworkCallback() {
            @Override public void onAvailable(Network network) {
                // An onAvailable while already online, such as a second network joining, sends
                // nothing.
                if (wasOffline) {
                    wasOffline = false;
                    new NetworkRestoredMessage().send();
                }
            }

            @Override public void onLost(Network network) {
                // Set on any lost network, even if another remains, so the next available network
                // sends a restored message.
                wasOffline = true;
            }
        });
    }
}
