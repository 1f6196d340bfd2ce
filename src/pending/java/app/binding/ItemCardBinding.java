package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import resources.LayoutIds;
import resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the itemCard layout. The ids are shared with DetailPanelBinding, so both
 * layouts must define icon, container and the three item text ids.
 */
public final class ItemCardBinding implements ViewBinding {
    public final ImageView iconView;

    private final ConstraintLayout root;

    public final TextView subtitleView;

    public final TextView footerView;

    public final FrameLayout container;

    public final TextView titleView;

    private ItemCardBinding(ConstraintLayout root, ImageView iconView, FrameLayout container,
            TextView titleView, TextView subtitleView, TextView footerView) {
        this.root = root;
        this.iconView = iconView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ItemCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only shapes layout params during inflation. A true flag with a null parent fails
     * in addView.
     */
    public static ItemCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.itemCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout. The first missing id, in the order below, is the one
     * named in the message.
     */
    public static ItemCardBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = ViewIds.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = ViewIds.itemTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // subtitleView is bound to ViewIds.itemDetail.
            id = ViewIds.itemDetail;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = ViewIds.itemFooter;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            return new ItemCardBinding((ConstraintLayout) rootView, iconView, container, titleView, subtitleView, footerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
