// Stand-in for the StartApp SDK's com.startapp.sdk.ads.banner.BannerListener: the banner's events.
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onImpression(View banner);

    void onClick(View banner);
}
