package ads;

import android.util.Log;
import android.view.View;

import com.startapp.sdk.ads.banner.BannerListener;

/**
 * This class is a listener for the life cycle events of loading a banner. It logs when a banner
 * is received.
 */
public class BannerLogListener implements BannerListener {

    /**
     * Instantiates a new Banner listener.
     */
    public BannerLogListener(StartAppManager state) {
    }

    /**
     * Only a received banner is logged. The constructor argument is not kept, and failure,
     * impression and click events do nothing.
     */
    @Override
    public void onReceiveAd(View view) {
        Log.d("StartApp", "banner - onReceiveAd");
    }

    @Override
    public void onFailedToReceiveAd(View view) {
    }

    @Override
    public void onImpression(View view) {
    }

    @Override
    public void onClick(View view) {
    }

}
