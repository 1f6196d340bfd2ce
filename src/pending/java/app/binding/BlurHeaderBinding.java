/*
 * Inflates LayoutIds.blurHeader, or wraps an inflated one, and keeps seven required descendants
 * under a ConstraintLayout root. These are an image, a blurred background view, three TextViews, a
 * FrameLayout container and a nested ConstraintLayout, with ids taken from ViewIds. bind resolves
 * them in a fixed order and either builds the binding or throws with the first missing id's name.
 * Callers therefore get either every field set or an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.draw.ui.CommonBlurBgView;

import resources.LayoutIds;
import resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BlurHeaderBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Bound from ViewIds.badgeIcon.
     */
    public final ImageView iconView;

    public final TextView subtitleView;

    public final CommonBlurBgView blurBackground;

    public final TextView footerView;

    public final TextView titleView;

    /**
     * Bound from ViewIds.headerContent, and distinct from root, which is the layout's top view.
     */
    public final ConstraintLayout contentLayout;

    public final FrameLayout container;

    /**
     * Only bind calls this, in lookup order. Three TextView parameters (titleView, subtitleView,
     * footerView) share a type, as do the two ConstraintLayouts (root, contentLayout). A
     * misordered call therefore compiles and binds the wrong view.
     */
    private BlurHeaderBinding(ConstraintLayout root, ImageView iconView,
            CommonBlurBgView blurBackground, TextView titleView, TextView subtitleView,
            FrameLayout container, TextView footerView, ConstraintLayout contentLayout) {
        this.root = root;
        this.iconView = iconView;
        this.blurBackground = blurBackground;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = container;
        this.footerView = footerView;
        this.contentLayout = contentLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Detached inflate with no parent; the caller attaches getRoot() later.
     */
    public static BlurHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BlurHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view as the header root that bind needs. Attaching
        // is done by addView, which requires a non-null parent.
        View root = inflater.inflate(LayoutIds.blurHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BlurHeaderBinding bind(View rootView) {
        // Holds the current id so that after a break the message names the missing view. If only
        // headerFooter is absent, the first five lookups pass and the message names headerFooter.
        int id;
        missingId: {
            id = ViewIds.badgeIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = ViewIds.blurBackground;
            CommonBlurBgView blurBackground = ViewBindings.findChildViewById(rootView, id);
            if (blurBackground == null) {
                break missingId;
            }
            id = ViewIds.headerTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = ViewIds.headerSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = ViewIds.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = ViewIds.headerFooter;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            id = ViewIds.headerContent;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            // Reached only when all seven lookups return non-null. The cast of rootView throws if
            // the root is not a ConstraintLayout.
            return new BlurHeaderBinding((ConstraintLayout) rootView, iconView, blurBackground, titleView, subtitleView, container, footerView, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
