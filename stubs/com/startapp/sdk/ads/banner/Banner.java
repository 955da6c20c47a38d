// Stand-in for the StartApp SDK's com.startapp.sdk.ads.banner.Banner. There is no ad network on this host, so a
// load reports failure to the BannerListener on the main thread, as the SDK does.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Banner extends BannerBase {
    private final BannerListener listener;

    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
