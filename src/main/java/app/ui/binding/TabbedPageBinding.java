/*
 * Binds a page rooted at a CoordinatorLayout that holds an app bar, a tab strip, a view pager, a
 * Compose host and a large action button, plus two included sub-layouts. bind finds each child by
 * id in order. For the two included views, it finds the child and hands it to
 * ImageFrameBinding.bind or RelativeRowBinding.bind, which check that sub-layout's own children.
 * The resulting nested bindings are stored as fields, so their views are reached through
 * headerBinding and toolbarBinding. inflate builds the tabbed_page layout and leads into the same
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.netease.huajia.composable_view.button.AppButtonLarge;

import com.netease.huajia.R;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabbedPageBinding implements ViewBinding {
    public final AppBarLayout appBar;

    public final AppButtonLarge actionButton;

    /**
     * Same object as rootView; bind assigns the cast root to both.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;

    public final ComposeView composeView;

    @NonNull
    private final CoordinatorLayout rootView;

    public final TabLayout tabLayout;

    /**
     * Nested binding for the toolbar child; its own fields hold the row title and the two side
     * layouts.
     */
    public final RelativeRowBinding toolbarBinding;

    @NonNull
    public final ImageFrameBinding headerBinding;

    @NonNull
    public final ViewPager viewPager;

    private TabbedPageBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
                              @NonNull CoordinatorLayout contentLayout, @NonNull ComposeView composeView,
                              @NonNull ImageFrameBinding headerBinding, @NonNull TabLayout tabLayout,
                              @NonNull RelativeRowBinding toolbarBinding, @NonNull AppButtonLarge actionButton,
                              @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.composeView = composeView;
        this.headerBinding = headerBinding;
        this.tabLayout = tabLayout;
        this.toolbarBinding = toolbarBinding;
        this.actionButton = actionButton;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabbedPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabbedPageBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tabbed_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabbedPageBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // The labeled block covers only this class's own lookups. An exception thrown inside a
        // nested bind call is not caught here, so it propagates with the nested layout's missing
        // id instead.
        missingId:
        {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The root is cast after the app bar lookup, so a root of another type fails only once
            // appBar is found.
            CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

            id = ViewIds.composeView;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            id = ViewIds.header;
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            // Runs before tabLayout is looked up, so a header missing its image fails with the
            // nested message even if later views here are also missing.
            ImageFrameBinding binding_headerBinding = ImageFrameBinding.bind(headerBinding);

            id = ViewIds.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBinding == null) {
                break missingId;
            }
            // The toolbar child must be a RelativeLayout with rowTitle, leftAction and rightAction
            // children, or RelativeRowBinding.bind throws from this line.
            RelativeRowBinding binding_toolbarBinding = RelativeRowBinding.bind(toolbarBinding);

            id = ViewIds.actionButton;
            AppButtonLarge actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Passes the nested bindings rather than the raw header and toolbar views, so callers
            // reach those two views through the nested bindings' getRoot.
            return new TabbedPageBinding((CoordinatorLayout) rootView, appBar, contentLayout,
                    composeView, binding_headerBinding, tabLayout, binding_toolbarBinding,
                    actionButton, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
