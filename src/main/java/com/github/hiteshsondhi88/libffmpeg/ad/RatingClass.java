/*
 * Static helpers: isOnline reports whether the active network is connected, and GoToApp opens a
 * link through an ACTION_VIEW intent without failing when no app can take it.
 */
package com.github.hiteshsondhi88.libffmpeg.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class RatingClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null info, so the && stops before isConnected is called.
        return info != null && info.isConnected();
    }

    /**
     * Opens link (e.g. a store page); does nothing when no app can open it.
     */
    public static void GoToApp(Activity activity, String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
