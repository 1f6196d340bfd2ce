package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.huajia.composable_app.layout.AppCompatTabs;
import com.netease.huajia.home_ui.AppHomePublishIconView;
import com.netease.huajia.home_trade.SearchView;

import com.netease.huajia.R;

/**
 * Binds the home tabs layout, whose root must be a ConstraintLayout.
 */
public final class HomeTabsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTabs tabs;

  public final ViewPager2 pager;

  public final ComposeView composeTop;

  public final LinearLayout bottomBar;

  public final AppHomePublishIconView publishIcon;

  public final SearchView searchView;

  public final View divider;

  public final ComposeView composeBottom;

  private HomeTabsBinding(ConstraintLayout rootView, AppCompatTabs tabs,
      ViewPager2 pager, ComposeView composeTop,
      LinearLayout bottomBar, AppHomePublishIconView publishIcon,
      SearchView searchView, View divider, ComposeView composeBottom) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.pager = pager;
    this.composeTop = composeTop;
    this.bottomBar = bottomBar;
    this.publishIcon = publishIcon;
    this.searchView = searchView;
    this.divider = divider;
    this.composeBottom = composeBottom;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeTabsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so layout params come from the parent, then attaches only on request;
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.home_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child, checked in field order.
   */
  public static HomeTabsBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.tabs;
      AppCompatTabs tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The pager field is looked up under the tabPager id, not pager.
      id = R.id.tabPager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.composeTop;
      ComposeView composeTop = ViewBindings.findChildViewById(rootView, id);
      if (composeTop == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.publishIcon;
      AppHomePublishIconView publishIcon = ViewBindings.findChildViewById(rootView, id);
      if (publishIcon == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.composeBottom;
      ComposeView composeBottom = ViewBindings.findChildViewById(rootView, id);
      if (composeBottom == null) {
        break missingId;
      }

      return new HomeTabsBinding((ConstraintLayout) rootView, tabs, pager, composeTop, bottomBar,
          publishIcon, searchView, divider, composeBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
