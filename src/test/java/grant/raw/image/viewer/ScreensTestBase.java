/*
 * Before each test this base class installs a MediaStoreProvider in a temporary folder. It makes
 * Robolectric run every AsyncTask inline on the calling thread. It also resets the AppState
 * singleton and the ad and navigation counters, so each test starts from the same state.
 * Subclasses add files with raw(), launch with launchMain() and settle the main looper with
 * wait(). They then find cards, cells, started intents, dialog messages and titles through the
 * static lookups.
 */
package grant.raw.image.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.FolderAdapter;
import app.adapter.ImageAdapter;
import app.state.AppState;
import counter.AdCounter;
import counter.NavigationCounter;
import cycle.AdCycleState;

/** Shared set-up of the screen tests: a MediaStore over a temporary folder, AsyncTasks run in place. */
public abstract class ScreensTestBase {
    /**
     * Every file added through raw() gets these same bytes.
     */
    static final byte[] RAW = {'I', 'I', 42, 0, 8, 0, 0, 0, 0, 0};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Both app and media are set in setUpScreens before every test.
     */
    Application app;
    MediaStoreProvider media;

    @Before
    public void setUpScreens() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = MediaStoreProvider.install(tmp.newFolder());
        // Runnable::run executes AsyncTask work inline on the thread that starts it, so its result
        // is in place as soon as the caller continues.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppState is shared through getInstance, so each test starts with empty selections,
        // paths, images, albums and deleted URIs, a scroll position of -1 and no pending
        // favourites change.
        AppState state = AppState.getInstance();
        state.selectedUris.clear();
        state.paths.clear();
        state.images = new ArrayList<>();
        state.albums.clear();
        state.deletedUris.clear();
        state.scrollPosition = -1;
        state.favoritesChanged = false;
        // The ad cycle, ad and navigation counts all restart at 0 for every test.
        AdCycleState.getInstance().adCount = 0;
        AdCounter.getInstance().count = 0;
        NavigationCounter.getInstance().count = 0;
    }

    void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Answers the activity's last permission request the way the system does, granting or refusing all. */
    void answer(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // When granting, the permissions are also granted on the application, so later
        // checkSelfPermission calls agree with the result delivered below.
        if (granted) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Delivers the answer through the activity-result path used for requestPermissions, with
        // names and per-permission results as extras; the result code is RESULT_OK either way, and
        // refusal is carried only in the results array.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    Uri raw(String name, String bucket, long modified) throws Exception {
        // Every file added here has the same RAW content; only name, bucket and modified time
        // differ.
        return media.add(name, bucket, modified, RAW);
    }

    MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of looper time lets the launch's posted work and blinks run before the test reads
        // the screen.
        wait(100);
        return activity;
    }

    /** Runs the main looper for the given time, as the 50 ms blinks and posted work need. */
    static void wait(int millis) {
        // idleFor advances the clock and runs whatever falls due; the idle after it runs anything
        // those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FolderAdapter.FolderViewHolder card(MainActivity activity, int group) {
        // Null while the card at that adapter position is not bound.
        return (FolderAdapter.FolderViewHolder) activity.gridFragment.recyclerView.findViewHolderForAdapterPosition(group);
    }

    static ImageAdapter.ImageViewHolder cell(RecyclerView list, int index) {
        return (ImageAdapter.ImageViewHolder) list.findViewHolderForAdapterPosition(index);
    }

    static ImageAdapter.ImageViewHolder cell(MainActivity activity, int group, int index) {
        // Reads cell index of the inner list of card group; a card that is not bound makes this
        // throw.
        return cell(card(activity, group).list, index);
    }

    /** The next started activity of the given class, skipping any other started before it. */
    static Intent started(Activity activity, Class<?> target) {
        // Each intent read is taken off the queue, so intents skipped here are gone for later
        // calls; null once the queue is empty, and intents without a component are skipped.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    /** The next started activity with the given action. */
    static Intent started(Activity activity, String action) {
        // The same consuming scan, matching on action instead of class.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been recorded since the last reset.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.page_title)).getText().toString();
    }
}
