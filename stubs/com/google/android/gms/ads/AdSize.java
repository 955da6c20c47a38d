// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdSize (play-services-ads): the banner size asked for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
