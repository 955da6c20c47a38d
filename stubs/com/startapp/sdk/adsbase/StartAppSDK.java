// Stand-in for the StartApp SDK's com.startapp.sdk.adsbase.StartAppSDK: set-up and the user's consent. With no ad
// network there is nothing to register with; the app id and the consent are kept as given.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    private static String appId;
    private static boolean consent;

    public static void init(Context context, String applicationId, boolean returnAdsEnabled) {
        appId = applicationId;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        consent = enabled;
    }
}
