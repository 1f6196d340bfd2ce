/*
 * Holds typed references to the seven child views of the home search layout, so callers look each
 * one up only once. inflate builds the view tree and passes it to bind, which finds every child
 * under the root and creates the binding only when all of them exist. getRoot then returns the
 * same root view that bind received.
 */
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

import app.homeres.IdRes;
import app.homeres.LayoutRes;

/**
 * Binds the home search layout, whose root must be a ConstraintLayout.
 */
public final class HomeSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout container;

  public final AppHomePublishIconView publishIcon;

  public final SearchView searchView;

  public final View divider;

  public final AppCompatTabs tabs;

  public final ComposeView composeBottom;

  public final ViewPager2 pager;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null; each public field is therefore never null.
   */
  private HomeSearchBinding(ConstraintLayout rootView, LinearLayout container,
      AppHomePublishIconView publishIcon, SearchView searchView,
      View divider, AppCompatTabs tabs, ComposeView composeBottom,
      ViewPager2 pager) {
    this.rootView = rootView;
    this.container = container;
    this.publishIcon = publishIcon;
    this.searchView = searchView;
    this.divider = divider;
    this.tabs = tabs;
    this.composeBottom = composeBottom;
    this.pager = pager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then attaches only on request; parent must be non-null in that case.
    View root = inflater.inflate(LayoutRes.homeSearch, parent, false);
    // Passing parent with attach set to false still lets the inflater build layout params for that
    // parent type before the optional addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // All child lookups and checks happen in bind, so both entry points fail the same way.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child, checked in field order.
   */
  public static HomeSearchBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Each break skips the rest of the block; for example, if publishIcon is absent, id still
    // holds IdRes.publishIcon and the error names that view.
    missingId: {
      // The container field is found by the bottomBar id.
      id = IdRes.bottomBar;
      // The generic result is cast at assignment, so a view found under the id but of another
      // class throws ClassCastException here instead of returning null.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.publishIcon;
      AppHomePublishIconView publishIcon = ViewBindings.findChildViewById(rootView, id);
      if (publishIcon == null) {
        break missingId;
      }

      id = IdRes.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The tabs field uses the searchTabs id.
      id = IdRes.searchTabs;
      AppCompatTabs tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = IdRes.composeBottom;
      ComposeView composeBottom = ViewBindings.findChildViewById(rootView, id);
      if (composeBottom == null) {
        break missingId;
      }

      id = IdRes.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed; a root of another class throws
      // ClassCastException.
      return new HomeSearchBinding((ConstraintLayout) rootView, container, publishIcon, searchView,
          divider, tabs, composeBottom, pager);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
