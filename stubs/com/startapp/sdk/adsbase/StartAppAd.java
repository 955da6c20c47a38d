// Stand-in for the StartApp SDK's com.startapp.sdk.adsbase.StartAppAd: the interstitial. There is no ad network on
// this host, so a load reports failure to its listener on the main thread and showAd finds nothing ready to show.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    /** Shows the loaded ad; returns false when none is ready. */
    public boolean showAd() {
        return false;
    }
}
