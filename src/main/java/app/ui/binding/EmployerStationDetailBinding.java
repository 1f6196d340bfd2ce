/*
 * Wraps the inflated employer station detail layout in a view binding whose fields hold its app
 * bar, header, footer, badge and list views. Either inflate overload inflates
 * R.layout.employer_station_detail_layout and hands the root to bind. bind looks up each child by
 * id and calls the private constructor only when all nine lookups succeed. A missing child ends
 * bind with a NullPointerException naming that id. All references are final, so a binding stays
 * tied to the one view tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.huajia.composable_view.layout.AppCountBadgeMedium;
import com.netease.huajia.project_station_detail.employer.ui.EmployerStationDetailHeaderLayout;

public final class EmployerStationDetailBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot. bind casts the passed view to
   * ConstraintLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Looked up by R.id.iconView, not by an id that matches the field name.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this field and getRoot() hold
   * the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EmployerStationDetailHeaderLayout headerLayout;

  /**
   * Found by R.id.stationTitleView.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final AppCountBadgeMedium badgeView;

  /**
   * Found by R.id.stationListView.
   */
  @NonNull
  public final RecyclerView listView;

  private EmployerStationDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull RelativeLayout headerContainer,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameContainer,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull EmployerStationDetailHeaderLayout headerLayout, @NonNull TextView titleView,
      @NonNull RelativeLayout footerLayout, @NonNull AppCountBadgeMedium badgeView,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.headerContainer = headerContainer;
    this.contentLayout = contentLayout;
    this.frameContainer = frameContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.headerLayout = headerLayout;
    this.titleView = titleView;
    this.footerLayout = footerLayout;
    this.badgeView = badgeView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmployerStationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached to anything and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmployerStationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit it. attachToRoot false makes
    // inflate return the layout's own root rather than the parent, which is the view bind needs,
    // so attaching is done separately below.
    View root = inflater.inflate(R.layout.employer_station_detail_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmployerStationDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup break straight to the error path below. Only
    // falling through all nine lookups reaches the return.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.iconView;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // This cast runs after the first two lookups. If the root is not a ConstraintLayout and
      // either appBar or iconView is missing, bind still throws the NullPointerException.
      // Otherwise it throws ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      EmployerStationDetailHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.stationTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.badgeView;
      AppCountBadgeMedium badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.stationListView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new EmployerStationDetailBinding((ConstraintLayout) rootView, appBar, headerContainer,
          contentLayout, frameContainer, coordinatorLayout, headerLayout, titleView, footerLayout,
          badgeView, listView);
    }
    // id still holds the last id tried, which is the first one that was missing. For example, if
    // appBar is found but R.id.iconView is not, the message names the iconView entry in the full
    // "package:type/entry" form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
