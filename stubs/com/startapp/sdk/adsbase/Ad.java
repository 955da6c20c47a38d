// Stand-in for the StartApp SDK's com.startapp.sdk.adsbase.Ad: an ad that may be loaded and ready to show.
package com.startapp.sdk.adsbase;

public abstract class Ad {
    public abstract boolean isReady();
}
