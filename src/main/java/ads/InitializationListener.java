package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** AdMob listener to handle initialization of the SDK. */
public class InitializationListener implements OnInitializationCompleteListener {
    /** Initialize listener with parent pointer. */
    public InitializationListener(AdManager manager) {
    }

    /**
     * Nothing waits for this callback, and the manager passed to the constructor is not kept.
     */
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
