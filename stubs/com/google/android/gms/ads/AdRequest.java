// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdRequest (play-services-ads): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a load reports when the ad network cannot be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
