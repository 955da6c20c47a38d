// Written as the view binding generator writes it for res/layout/activity_main.xml.
package grant.raw.image.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import grant.raw.image.viewer.R;

/**
 * Typed references to the main screen's views: a toolbar, a title, tabs, a pager, two menu
 * layouts, two floating buttons and two layouts named for ads. bind checks that each one is
 * present.
 */
public final class ActivityMainBinding {
  /**
   * The layout root, a RelativeLayout here, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final LinearLayout adSpace;

  @NonNull
  public final LinearLayout menuBar;

  @NonNull
  public final LinearLayout menuBarHolder;

  @NonNull
  public final TextView pageTitle;

  /**
   * saved_images and search are both FloatingActionButton views from the Material library.
   */
  @NonNull
  public final FloatingActionButton savedImages;

  @NonNull
  public final FloatingActionButton search;

  /**
   * TabLayout and ViewPager2 are held separately; nothing in this class links them.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Takes eleven arguments in lookup order, and only bind calls it.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adLayout, @NonNull LinearLayout adSpace, @NonNull LinearLayout menuBar, @NonNull LinearLayout menuBarHolder, @NonNull TextView pageTitle, @NonNull FloatingActionButton savedImages, @NonNull FloatingActionButton search, @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adSpace = adSpace;
    this.menuBar = menuBar;
    this.menuBarHolder = menuBarHolder;
    this.pageTitle = pageTitle;
    this.savedImages = savedImages;
    this.search = search;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, leaving the caller to place the root, for example with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root stays the inflated view because it is added to parent separately, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which becomes the error's subject if that view is
    // missing.
    int id;
    // Any break skips the constructor call and falls through to the exception below.
    missingId: {
      // Lookups run in field order, so the first absent view in that order is the one reported.
      id = R.id.ad_layout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.ad_space;
      LinearLayout adSpace = rootView.findViewById(id);
      if (adSpace == null) {
        break missingId;
      }

      id = R.id.menu_bar;
      LinearLayout menuBar = rootView.findViewById(id);
      if (menuBar == null) {
        break missingId;
      }

      id = R.id.menu_bar_holder;
      LinearLayout menuBarHolder = rootView.findViewById(id);
      if (menuBarHolder == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = rootView.findViewById(id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.saved_images;
      FloatingActionButton savedImages = rootView.findViewById(id);
      if (savedImages == null) {
        break missingId;
      }

      id = R.id.search;
      FloatingActionButton search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // All ten views were found; the cast needs the root to be a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, adLayout, adSpace, menuBar, menuBarHolder, pageTitle, savedImages, search, tabs, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with a NullPointerException naming it, instead of leaving a null
    // in a @NonNull field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
