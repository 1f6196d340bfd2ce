/*
 * Inflates draw_size_dialog, or wraps an inflated one, and exposes a ComposeView, two TextView
 * tabs, a divider View and a ViewPager under a ConstraintLayout root. Every path goes through
 * bind, which looks up the five ids in order and throws on the first one missing, naming it. The
 * ComposeView field takes its view from the draw_size_confirm id. The tab fields are called preset
 * and custom, while the constructor calls them titleView and footerView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerScreenBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ViewPager pager;

    public final TextView preset;

    /**
     * Looked up by R.id.draw_size_confirm.
     */
    public final ComposeView composeView;

    public final TextView custom;

    /**
     * Typed only as View, so any widget with the draw_size_divider id binds here.
     */
    public final View dividerView;

    /**
     * Only bind calls this, in lookup order. titleView becomes preset and footerView becomes
     * custom; both are TextView, so a swapped call compiles but exchanges the tabs.
     */
    private PagerScreenBinding(ConstraintLayout root, ComposeView composeView, TextView titleView,
            View dividerView, TextView footerView, ViewPager pager) {
        this.root = root;
        this.composeView = composeView;
        this.preset = titleView;
        this.dividerView = dividerView;
        this.custom = footerView;
        this.pager = pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    public static PagerScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PagerScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Kept false so inflate returns the dialog root for bind. Attaching is done by addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.draw_size_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PagerScreenBinding bind(View rootView) {
        // Carries the id being resolved, so the exception after the block names the first missing
        // view. For instance, it names draw_size_divider if only that view is absent.
        int id;
        missingId: {
            id = R.id.draw_size_confirm;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }
            // The preset tab; the custom tab below.
            id = R.id.draw_size_preset;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.draw_size_divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.draw_size_custom;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            id = R.id.draw_size_pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // The cast requires the inflated root to be a ConstraintLayout.
            return new PagerScreenBinding((ConstraintLayout) rootView, composeView, titleView, dividerView, footerView, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
