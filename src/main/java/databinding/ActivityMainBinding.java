/*
 * Binds the activity_main layout: a root FrameLayout, a fragment container, a PublishView and five
 * ComposeViews. The root is exposed both as the private root and as rootLayout. inflate creates
 * the tree and passes it to bind, which resolves each required child and builds the binding only
 * when all of them are present. A missing view fails at bind time with the resource name of the
 * first absent id, instead of leaving a null field behind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.netease.huajia.home.ui.view.PublishView;

/**
 * Binds activity_main: the home screen's tab content container, tab bar, add menu and overlays.
 */
public final class ActivityMainBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout rootLayout;

  public final FrameLayout fragmentContainer;

  public final ComposeView tabBarLayout;

  public final PublishView addMenuView;

  public final ComposeView scheduleBubbleLayout;

  public final ComposeView addPictureSheetLayout;

  public final ComposeView authCheckLayout;

  public final ComposeView upgradeHelperLayout;

  private ActivityMainBinding(FrameLayout rootView, FrameLayout fragmentContainer,
      ComposeView tabBarLayout, PublishView addMenuView, ComposeView scheduleBubbleLayout,
      ComposeView addPictureSheetLayout, ComposeView authCheckLayout,
      ComposeView upgradeHelperLayout) {
    this.rootView = rootView;
    // rootLayout and rootView are the same object, handed out under both names.
    this.rootLayout = rootView;
    this.fragmentContainer = fragmentContainer;
    this.tabBarLayout = tabBarLayout;
    this.addMenuView = addMenuView;
    this.scheduleBubbleLayout = scheduleBubbleLayout;
    this.addPictureSheetLayout = addPictureSheetLayout;
    this.authCheckLayout = authCheckLayout;
    this.upgradeHelperLayout = upgradeHelperLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to supply layout params. Attaching happens below through addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before its null check, and the checks run in field order. So when
    // the code breaks out of this block, id names the first view that was not found.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tab_bar_layout;
      ComposeView tabBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabBarLayout == null) {
        break missingId;
      }

      id = R.id.add_menu_view;
      PublishView addMenuView = ViewBindings.findChildViewById(rootView, id);
      if (addMenuView == null) {
        break missingId;
      }

      id = R.id.schedule_bubble_layout;
      ComposeView scheduleBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleBubbleLayout == null) {
        break missingId;
      }

      id = R.id.add_picture_sheet_layout;
      ComposeView addPictureSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPictureSheetLayout == null) {
        break missingId;
      }

      id = R.id.auth_check_layout;
      ComposeView authCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (authCheckLayout == null) {
        break missingId;
      }

      id = R.id.upgrade_helper_layout;
      ComposeView upgradeHelperLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeHelperLayout == null) {
        break missingId;
      }

      // This is reached only when all seven lookups returned a view. The root cast throws if the
      // layout's root is not a FrameLayout.
      return new ActivityMainBinding((FrameLayout) rootView, fragmentContainer, tabBarLayout,
          addMenuView, scheduleBubbleLayout, addPictureSheetLayout, authCheckLayout,
          upgradeHelperLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, for example one
    // ending in id/tab_bar_layout, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
