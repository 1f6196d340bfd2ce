/*
 * Binds the search fragment layout to typed fields in the same way as the home binding. inflate
 * creates R.layout.fragment_search and optionally attaches it, and bind checks six required
 * children. The separator is kept as a plain View. The field composeView is looked up under
 * R.id.tabs_content. Any missing child raises NullPointerException, and the cast in bind requires
 * a ConstraintLayout root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.huajia.composable_app.layout.AppCompatTabs;
import com.netease.huajia.home_ui.AppHomePublishIconView;
import com.netease.huajia.home_trade.SearchView;

import com.netease.huajia.R;

public final class SearchBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppHomePublishIconView publishIcon;

    public final SearchView searchView;

    public final View separatorView;

    public final AppCompatTabs tabs;

    public final ComposeView composeView;

    public final ViewPager2 viewPager;

    private SearchBinding(ConstraintLayout rootView, AppHomePublishIconView publishIcon, SearchView searchView, View separatorView, AppCompatTabs tabs, ComposeView composeView, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.publishIcon = publishIcon;
        this.searchView = searchView;
        this.separatorView = separatorView;
        this.tabs = tabs;
        this.composeView = composeView;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so bind gets the inflated root and not the parent; with
        // attachToParent true, a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchBinding bind(View rootView) {
        int id;
        // id tracks the lookup in progress, so breaking out reports exactly the view that was
        // absent; the first miss ends the search and later views are not checked.
        missingId: {
            id = R.id.publish_icon;
            AppHomePublishIconView publishIcon = ViewBindings.findChildViewById(rootView, id);
            if (publishIcon == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.separator_view;
            View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            id = R.id.tabs;
            AppCompatTabs tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // The ID name differs from the field name; a layout change must keep the tabs_content
            // ID on a ComposeView.
            id = R.id.tabs_content;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Only reached when all six lookups returned non-null views.
            return new SearchBinding((ConstraintLayout) rootView, publishIcon, searchView,
                    separatorView, tabs, composeView, viewPager);
        }
        // The resource name, e.g. of the form "package:id/tabs", makes the exception message
        // readable instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
