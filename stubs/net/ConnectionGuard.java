// Stand-in for the Mobile Ads SDK's diagnostics pinger. There is no ads backend here, so a ping
// is written to the Android log.
package net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

public final class ConnectionGuard {

    private ConnectionGuard() {
    }

    public static void sendPing(Context context, String reportId, String action, Pair[] params) {
        Uri.Builder ping = new Uri.Builder().scheme("ping").authority(context.getPackageName())
                .appendPath(action).appendQueryParameter("id", reportId);
        for (Pair param : params) {
            ping.appendQueryParameter(String.valueOf(param.first), String.valueOf(param.second));
        }
        Log.i("AdsPing", ping.build().toString());
    }
}
