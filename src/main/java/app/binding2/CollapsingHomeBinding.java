/*
 * Binds a layout whose root is a LinearLayout to typed references for eight required child views:
 * an app bar, a collapsing toolbar, a scroll host, a coordinator, three ComposeViews and a
 * ViewPager2. inflate builds the layout detached, adds it to the parent if asked, then hands it to
 * bind. bind looks up each view by id in a fixed order and throws a NullPointerException naming
 * the first missing id, so a binding exists only when every view was found.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.huajia.core.ui.NestedScrollableHost;

import com.netease.huajia.R;

public final class CollapsingHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout rather than
   * View.
   */
  private final LinearLayout rootView;

  public final AppBarLayout appBar;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final NestedScrollableHost scrollHost;

  public final CoordinatorLayout coordinator;

  public final ComposeView composeTop;

  public final ComposeView composeMiddle;

  public final ComposeView composeBottom;

  public final ViewPager2 pager;

  /**
   * Private, so bind is the only way to build one, and each field it receives has already passed a
   * null check.
   */
  private CollapsingHomeBinding(LinearLayout rootView, AppBarLayout appBar,
      CollapsingToolbarLayout collapsingToolbar, NestedScrollableHost scrollHost,
      CoordinatorLayout coordinator, ComposeView composeTop,
      ComposeView composeMiddle, ComposeView composeBottom,
      ViewPager2 pager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.scrollHost = scrollHost;
    this.coordinator = coordinator;
    this.composeTop = composeTop;
    this.composeMiddle = composeMiddle;
    this.composeBottom = composeBottom;
    this.pager = pager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CollapsingHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater take layout params from
    // parent while leaving the view detached. When attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.collapsing_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollapsingHomeBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Checks run top to bottom and stop at the first miss. If appBar is found but
    // collapsingToolbar is not, id still holds R.id.collapsingToolbar when the block exits.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.scrollHost;
      NestedScrollableHost scrollHost = ViewBindings.findChildViewById(rootView, id);
      if (scrollHost == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The composeTop field is filled from the view whose id is collapsingComposeTop. The
      // composeBottom field below is filled from collapsingComposeBottom.
      id = R.id.collapsingComposeTop;
      ComposeView composeTop = ViewBindings.findChildViewById(rootView, id);
      if (composeTop == null) {
        break missingId;
      }

      id = R.id.composeMiddle;
      ComposeView composeMiddle = ViewBindings.findChildViewById(rootView, id);
      if (composeMiddle == null) {
        break missingId;
      }

      id = R.id.collapsingComposeBottom;
      ComposeView composeBottom = ViewBindings.findChildViewById(rootView, id);
      if (composeBottom == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a LinearLayout raises
      // ClassCastException here rather than the missing-view error.
      return new CollapsingHomeBinding((LinearLayout) rootView, appBar, collapsingToolbar,
          scrollHost, coordinator, composeTop, composeMiddle, composeBottom, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
