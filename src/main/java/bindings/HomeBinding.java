/*
 * Gives typed access to the views of the home fragment layout so callers skip repeated lookups.
 * inflate builds R.layout.fragment_home, adds it to the parent itself when asked, and passes the
 * inflated root to bind. bind looks up seven required children by ID in a fixed order, then either
 * returns an immutable binding or throws for the first child it cannot find. The layout's root
 * view must be a ConstraintLayout, because bind casts it.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.huajia.composable_view.layout.VerticalSwipeRefreshLayout;

import com.netease.huajia.R;

public final class HomeBinding implements ViewBinding {
    /**
     * Private, so the root is reached only through getRoot from the ViewBinding contract.
     */
    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final CoordinatorLayout coordinator;

    public final ComposeView composeViewOne;

    public final ComposeView composeViewTwo;

    public final VerticalSwipeRefreshLayout swipeRefresh;

    public final ViewPager2 viewPager;

    private HomeBinding(ConstraintLayout rootView, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinator, ComposeView composeViewOne, ComposeView composeViewTwo, VerticalSwipeRefreshLayout swipeRefresh, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinator = coordinator;
        this.composeViewOne = composeViewOne;
        this.composeViewTwo = composeViewTwo;
        this.swipeRefresh = swipeRefresh;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout's own root rather than
        // the parent, which bind needs; the parent is still used to build the layout params. When
        // attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HomeBinding bind(View rootView) {
        int id;
        // Every failed lookup breaks out to the one error path below. id always holds the last ID
        // tried, so the message names the first missing view: if app_bar is found but
        // collapsing_toolbar is not, id is R.id.collapsing_toolbar when the block exits.
        missingId: {
            id = R.id.app_bar;
            // findChildViewById searches the views below rootView, not rootView itself, and
            // returns null when nothing has the ID.
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.composeView_one;
            ComposeView composeViewOne = ViewBindings.findChildViewById(rootView, id);
            if (composeViewOne == null) {
                break missingId;
            }

            id = R.id.composeView_two;
            ComposeView composeViewTwo = ViewBindings.findChildViewById(rootView, id);
            if (composeViewTwo == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new HomeBinding((ConstraintLayout) rootView, appBar, collapsingToolbar, coordinator, composeViewOne, composeViewTwo, swipeRefresh, viewPager);
        }
        // getResourceName turns the numeric ID into its "package:type/name" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
