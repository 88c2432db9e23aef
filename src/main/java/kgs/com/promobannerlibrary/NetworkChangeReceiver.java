/*
 * Rebroadcasts each connectivity change as an intent for this app only, because setPackage limits
 * delivery to its own receivers. The status extra is worked out afresh from the active network,
 * not read from the incoming intent.
 */
package kgs.com.promobannerlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears connectivity changes and passes the new state on to BannerFragment's
 * InternalNetworkChangeReceiver, in the "status" extra.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent status = new Intent("com.example.colorsplash.promobanner.NetworkChangeReceiver");
        status.setPackage(context.getPackageName());
        status.putExtra("status", Utils.haveNetworkConnection(context) ? "connected" : "disconnected");
        context.sendBroadcast(status);
    }
}
