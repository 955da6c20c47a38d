/*
 * Exercises MainActivity under Robolectric, using ScreensTestBase helpers to seed media rows,
 * launch the activity, answer the permission request, let time pass and reach the grid's cards and
 * cells. Each test adds files to the shared media provider, launches, and then acts through real
 * view clicks, menu item clicks or dialog buttons. It checks the effects in the adapters' URI
 * lists, AppState's paths and selectedUris, the FavoritesStore, the intents the activity started,
 * and the "apprater" SharedPreferences.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import app.adapter.FolderAdapter;
import app.adapter.ImageAdapter;
import app.export.FavoritesStore;
import app.state.AppState;

/** The main screen's jobs: scan and grid, viewer start, favourites, selection, options menu, rating. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreensTestBase {

    @Test
    public void launchAsksForAccessThenShowsOneCardPerRawExtension() throws Exception {
        // Three RAW files with modified times 30, 20 and 10, two of them CR2 in different letter
        // cases. The JPEG at 40 is the newest and carries the same RAW bytes, so only its
        // extension keeps it out of the cards.
        Uri a = raw("a.cr2", "Camera", 30);
        raw("b.nef", "Camera", 20);
        Uri c = raw("c.CR2", "Camera", 10);
        media.add("d.jpg", "Camera", 40, RAW);
        MainActivity activity = launchMain();
        // Until the permission request is answered the grid has no adapter, so no scan result is
        // shown before the grant.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        assertNull(activity.gridFragment.recyclerView.getAdapter());

        // Grants the request, then waits so the scan can finish and post its adapter.
        answer(activity, true);
        wait(100);
        // a.cr2 and c.CR2 fold into one CR2 card and b.nef forms the NEF card, which gives two
        // cards.
        assertEquals(2, ((FolderAdapter) activity.gridFragment.recyclerView.getAdapter()).folders.size());
        assertEquals("CR2", card(activity, 0).extension.getText().toString());
        assertEquals("NEF", card(activity, 1).extension.getText().toString());
        assertEquals(4, ((GridLayoutManager) card(activity, 0).list.getLayoutManager()).getSpanCount());
        // Inside the CR2 card the URIs keep the provider's newest-first order, so a at time 30
        // comes before c at time 10.
        assertEquals(Arrays.asList(a.toString(), c.toString()), ((ImageAdapter) card(activity, 0).list.getAdapter()).uris);
        // Every cursor the provider handed out during the scan must be closed by now.
        for (Cursor cursor : media.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void noRawFileGivesTheDialogAndTheHintOrRefreshScansAgain() throws Exception {
        // Permission is granted before launch, so the scan runs straight away.
        grant();
        media.add("d.jpg", "Camera", 40, RAW);
        MainActivity activity = launchMain();
        // With only a JPEG present the scan finds no RAW file, shows the no-RAW message and leaves
        // the hint visible.
        assertEquals(activity.getString(R.string.prompt_no_raw), lastMessage());
        TextView hint = activity.gridFragment.rootView.findViewById(R.id.list_info);
        assertEquals(View.VISIBLE, hint.getVisibility());

        // A DNG added after launch appears only on a rescan; tapping the hint starts one and hides
        // the hint.
        raw("e.dng", "Camera", 50);
        hint.performClick();
        wait(100);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("DNG", card(activity, 0).extension.getText().toString());

        // The refresh menu item rescans too. The newly added ARW at time 60 is expected in the
        // first card.
        raw("f.arw", "Camera", 60);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        wait(200);
        assertEquals("ARW", card(activity, 0).extension.getText().toString());
    }

    @Test
    public void scanKeepsRawNamesWhateverTheLocale() throws Exception {
        grant();
        // In a Turkish locale, default-locale case mapping turns "I" into a dotless "ı", so "IIQ"
        // and "TIF" would not become "iiq" and "tif". The scan has to lower-case without depending
        // on the locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            raw("IMG.TIF", "Camera", 10);
            raw("X.IIQ", "Camera", 20);
            media.add("y.png", "Camera", 30, RAW);
            media.add("z.txt", "Camera", 40, RAW);
            MainActivity activity = launchMain();
            FolderAdapter groups = (FolderAdapter) activity.gridFragment.recyclerView.getAdapter();
            // The groups hold extensions in lower case, with iiq (time 20) ahead of tif (time 10).
            assertEquals("iiq", groups.folders.get(0).extension);
            assertEquals("tif", groups.folders.get(1).extension);
            // Only the two RAW files enter AppState's paths; the PNG and the text file are left
            // out.
            assertEquals(2, AppState.getInstance().paths.size());
        } finally {
            // Reset in finally, so a failed assertion cannot carry the Turkish locale into later
            // tests.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void tapOnAThumbnailOpensTheViewer() throws Exception {
        grant();
        Uri uri = raw("IMG_1.CR2", "Camera", 10);
        MainActivity activity = launchMain();
        // Tapping the image of the first cell in the first card starts the RAW viewer.
        cell(activity, 0, 0).image.performClick();
        wait(60);
        Intent intent = started(activity, RawImageViewerActivity.class);
        assertEquals(uri.toString(), intent.getStringExtra("TAG_IMAGE_URI_PATH"));
        // The name sent is the row id plus the lower-cased extension, not the display name
        // IMG_1.CR2. For row 1 that gives "1.cr2".
        assertEquals(ContentUris.parseId(uri) + ".cr2", intent.getStringExtra("TAG_IMAGE_NAME"));
    }

    @Test
    public void heartStoresTheFavouriteAndTheFavouritesTabListsThemNewestFirst() throws Exception {
        grant();
        Uri older = raw("a.cr2", "Camera", 10);
        Uri newer = raw("b.cr2", "Camera", 20);
        MainActivity activity = launchMain();
        // The heart's state is read from the Glide request on the icon, whose string form contains
        // the drawable resource id used as the model. Cell 1 is the older file, since the card
        // lists newest first.
        assertTrue(glideModel(cell(activity, 0, 1).favoriteIcon).contains("model=" + R.drawable.favorite_false));
        cell(activity, 0, 1).favoriteIcon.performClick();
        wait(60);
        // After the tap the request is for the filled heart.
        assertTrue(glideModel(cell(activity, 0, 1).favoriteIcon).contains("model=" + R.drawable.favorite_true));
        cell(activity, 0, 0).favoriteIcon.performClick();
        wait(60);
        FavoritesStore store = new FavoritesStore(activity);
        assertTrue(store.isFavorite(older) && store.isFavorite(newer));
        // Along with the store, AppState records that the favourites changed.
        assertTrue(AppState.getInstance().favoritesChanged);

        // Tab index 2 is the favourites list.
        activity.tabLayout.getTabAt(2).select();
        wait(100);
        ImageAdapter favourites = activity.favoriteFragment.adapter;
        assertEquals(Arrays.asList(newer.toString(), older.toString()), favourites.uris);
        // Un-hearting from the favourites tab updates both the store and that tab's adapter,
        // without a rescan.
        cell(activity.favoriteFragment.recyclerView, 0).favoriteIcon.performClick();
        wait(60);
        assertFalse(store.isFavorite(newer));
        assertEquals(Arrays.asList(older.toString()), favourites.uris);
    }

    /** What Glide was last asked to load into the view. */
    static String glideModel(ImageView view) {
        // A new target over the view reads the request Glide stored on it. String.valueOf turns a
        // missing request into "null" instead of throwing.
        return String.valueOf(new DrawableImageViewTarget(view).getRequest());
    }

    @Test
    public void longPressSelectsAndTheBoxesSelectAllBackAndCancelChangeIt() throws Exception {
        grant();
        raw("a.cr2", "Camera", 10);
        raw("b.cr2", "Camera", 20);
        raw("c.nef", "Camera", 30);
        MainActivity activity = launchMain();
        // A long press enters selection mode with the pressed cell as the first selection.
        cell(activity, 0, 0).image.performLongClick();
        wait(50);
        assertTrue(activity.selectionMode);
        // The title is the count, two spaces, then the selected label.
        assertEquals("1  " + activity.getString(R.string.prompt_selected), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_bar_holder).getVisibility());
        // While selecting, the search and saved-images buttons hide and the bottom menu bar shows.
        assertEquals(View.GONE, activity.searchButton.getVisibility());
        assertEquals(View.GONE, activity.savedImagesButton.getVisibility());

        cell(activity, 0, 1).selectedBox.performClick();
        wait(50);
        assertEquals("2  " + activity.getString(R.string.prompt_selected), title(activity));

        CheckBox all = activity.selectAllCheckBox;
        // The box is marked pressed before the click, as a real touch would leave it.
        all.setPressed(true);
        all.performClick();
        wait(50);
        // Select all puts every scanned path into the selection. The two are compared as sets
        // because their order may differ.
        assertEquals(new HashSet<>(AppState.getInstance().paths), new HashSet<>(AppState.getInstance().selectedUris));
        // The select-all also reaches the second card, the NEF one, whose box is checked.
        assertTrue(cell(activity, 1, 0).selectedBox.isChecked());
        // A second click clears the selection, and the title falls back to the plain select
        // prompt.
        all.performClick();
        wait(50);
        assertEquals(activity.getString(R.string.prompt_select), title(activity));

        // Back leaves selection mode and brings back the search button and the hidden menu bar.
        activity.onBackPressed();
        wait(50);
        assertFalse(activity.selectionMode);
        assertEquals(View.GONE, activity.findViewById(R.id.menu_bar_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());
        // A holder bound in selection mode and bound again outside it loses the box and the shade.
        ImageAdapter grid = (ImageAdapter) card(activity, 0).list.getAdapter();
        ImageAdapter.ImageViewHolder held = cell(activity, 0, 0);
        // Sets the adapter flag directly, without going through the activity, so only how
        // onBindViewHolder resets a reused holder is under test.
        grid.selectionMode = true;
        grid.onBindViewHolder(held, 0);
        grid.selectionMode = false;
        grid.onBindViewHolder(held, 0);
        assertEquals(View.GONE, held.selectedBox.getVisibility());
        assertNull(held.image.getColorFilter());

        cell(activity, 0, 0).image.performLongClick();
        wait(50);
        // The selection menu item empties the selection. The first button of the menu bar then
        // leaves selection mode.
        shadowOf(activity).clickMenuItem(R.id.action_selection);
        wait(50);
        assertTrue(AppState.getInstance().selectedUris.isEmpty());
        assertEquals(activity.getString(R.string.prompt_select), title(activity));
        ((LinearLayout) activity.findViewById(R.id.menu_bar)).getChildAt(0).performClick();
        wait(50);
        assertFalse(activity.selectionMode);
    }

    @Test
    public void optionsMenuItemsReachTheirTargets() throws Exception {
        grant();
        raw("a.cr2", "Camera", 10);
        MainActivity activity = launchMain();
        String pkg = activity.getPackageName();

        shadowOf(activity).clickMenuItem(R.id.action_supported_formats);
        // The supported-formats message lists extensions in upper case, including ones such as 3FR
        // that the other tests never scan.
        assertTrue(lastMessage().contains("CR2") && lastMessage().contains("NEF") && lastMessage().contains("3FR"));
        shadowOf(activity).clickMenuItem(R.id.action_contact_us);
        // With nothing resolving a mailto SENDTO intent, contact-us shows the not-found message
        // instead of starting an activity.
        assertEquals(activity.getString(R.string.prompt_email_client_not_found), lastMessage());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "Mail";
        // Registers a handler for exactly this intent, so the second tap finds a mail app and
        // opens a chooser that wraps the SENDTO intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        shadowOf(activity).clickMenuItem(R.id.action_contact_us);
        Intent chooser = started(activity, Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(activity).clickMenuItem(R.id.action_saved_images);
        assertTrue(started(activity, SavedImagesActivity.class) != null);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = started(activity, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the store link, which is the rate-us prefix followed by the
        // package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.rate_us_amazon) + pkg));
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        assertEquals(activity.getString(R.string.rate_us_amazon) + pkg, started(activity, Intent.ACTION_VIEW).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        // More apps uses the same link with "&showAll=1" added.
        assertEquals(activity.getString(R.string.rate_us_amazon) + pkg + "&showAll=1", started(activity, Intent.ACTION_VIEW).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        assertEquals(activity.getString(R.string.privacy_policy), started(activity, Intent.ACTION_VIEW).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        // Exit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languagePickSwitchesTheLocaleAndRestarts() throws Exception {
        grant();
        raw("a.cr2", "Camera", 10);
        MainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.action_language);
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The language dialog lists 48 entries, and index 14 is French.
        assertEquals(48, list.getAdapter().getCount());
        assertEquals("French", list.getAdapter().getItem(14).toString());
        // Choosing it switches the configuration to "fr", finishes this activity and starts
        // MainActivity again with the RESTART_APP extra.
        list.performItemClick(null, 14, 14);
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals("RESTART_APP", started(activity, MainActivity.class).getStringExtra("RESTART_APP"));
    }

    @Test
    public void ratingPromptAfterTwoLaunchesAndADay() throws Exception {
        grant();
        raw("a.cr2", "Camera", 10);
        launchMain();
        // No rating prompt on the first launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        // Moves the first launch back 25 hours, just over a day, so the second launch meets both
        // conditions.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_app), shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog but leaves dontshowagain false, so the prompt
        // comes back on the next launch.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        wait(10);
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("dontshowagain", false));

        MainActivity third = launchMain();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the store page and sets dontshowagain.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        wait(10);
        assertEquals(app.getString(R.string.rate_us_amazon) + app.getPackageName(), started(third, Intent.ACTION_VIEW).getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // Clears the shadow's record, so the null below means this launch showed no dialog.
        ShadowAlertDialog.reset();
        launchMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The flag is cleared by hand so that the neutral button can be tested; it sets the flag
        // as well.
        prefs.edit().putBoolean("dontshowagain", false).commit();
        launchMain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        wait(10);
        assertTrue(prefs.getBoolean("dontshowagain", false));

        prefs.edit().putBoolean("dontshowagain", false).commit();
        MainActivity last = launchMain();
        // The dialog's custom view is clickable. Tapping it opens a VIEW intent and also sets the
        // flag.
        View image = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        image.performClick();
        assertTrue(started(last, Intent.ACTION_VIEW) != null);
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }
}
