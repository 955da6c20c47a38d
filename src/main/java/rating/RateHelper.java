package rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ads.AdsController;
import grant.raw.image.viewer.R;

/** Opens the app's page in Play, or in the other store when Play services are missing. */
public class RateHelper {

    public static void openRatePage(Activity activity) {
        int prefix = AdsController.isGooglePlayAvailable(activity) ? R.string.rate_us_play_store : R.string.rate_us_amazon;
        String url = activity.getString(prefix) + activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }
}
