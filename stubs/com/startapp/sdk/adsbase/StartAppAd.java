// Stand-in for the StartApp SDK's com.startapp.sdk.adsbase.StartAppAd: the interstitial. There is no ad network on
// this host, so a load reports failure to its listener on the main thread and showAd finds nothing ready to show.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    private static boolean splashEnabled = true;
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashEnabled = false;
    }

    public void loadAd(AdEventListener listener) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad; returns false when none is ready. */
    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        return true;
    }
}
