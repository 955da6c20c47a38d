// Stand-in for the StartApp SDK's com.startapp.sdk.adsbase.Ad: an ad, as its load listener is given it.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
