// Stand-in for the StartApp SDK's com.startapp.sdk.adsbase.StartAppSDK: set-up and the user's consent. With no ad
// network there is nothing to register with or to tell.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String applicationId, boolean returnAdsEnabled) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
