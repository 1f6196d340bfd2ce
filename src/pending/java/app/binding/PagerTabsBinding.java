/*
 * Inflates LayoutIds.pagerTabs and binds three TextViews and a WrapContentViewPager under a
 * ConstraintLayout root. Only the three-argument inflate and bind exist, so callers always pass
 * the parent and the attach choice. bind resolves titleText, pagerLabel, pagerFooter and pager in
 * that order and throws, naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.draw.ui.WrapContentViewPager;

import resources.LayoutIds;
import resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerTabsBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final WrapContentViewPager pager;

    /**
     * Bound from ViewIds.pagerLabel.
     */
    public final TextView subtitleView;

    public final TextView footerView;

    public final TextView titleView;

    /**
     * Only bind calls this, and the three TextView parameters come first in lookup order.
     * Exchanging any two of them compiles but swaps which text each field refers to.
     */
    private PagerTabsBinding(ConstraintLayout root, TextView titleView, TextView subtitleView,
            TextView footerView, WrapContentViewPager pager) {
        this.root = root;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.pager = pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static PagerTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Unattached so the returned view is the pagerTabs root for bind. Attaching afterwards
        // through addView requires a non-null parent.
        View root = inflater.inflate(LayoutIds.pagerTabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PagerTabsBinding bind(View rootView) {
        // Holds the id of the lookup under way, so after a break the message names the view that
        // was missing.
        int id;
        missingId: {
            id = ViewIds.titleText;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = ViewIds.pagerLabel;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = ViewIds.pagerFooter;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            id = ViewIds.pager;
            WrapContentViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new PagerTabsBinding((ConstraintLayout) rootView, titleView, subtitleView, footerView, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
