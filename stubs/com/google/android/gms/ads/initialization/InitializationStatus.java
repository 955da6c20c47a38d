// Stand-in for the AdMob SDK's com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
