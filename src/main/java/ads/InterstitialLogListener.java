package ads;

import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * This class is a listeners for the life cycle events of loading an interstitial. It simply logs
 * every event that happens.
 */
public class InterstitialLogListener implements AdEventListener {


    /**
     * The state argument is not stored. Only load success and failure are logged, under the
     * "StartApp" tag.
     */
    public InterstitialLogListener(StartAppManager state) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.d("StartApp", "interstitial - onReceiveAd");
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.d("StartApp", "interstitial - onFailedToReceiveAd");
    }
}
