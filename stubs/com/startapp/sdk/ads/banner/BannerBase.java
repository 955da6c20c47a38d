// Stand-in for the StartApp SDK's com.startapp.sdk.ads.banner.BannerBase: the view every StartApp banner is.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BannerBase extends FrameLayout {
    protected BannerBase(Context context) {
        super(context);
    }

    public abstract void loadAd();
}
