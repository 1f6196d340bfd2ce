/*
 * Inflates LayoutIds.detailPanel, or wraps an inflated one, and binds nine required descendants
 * under a ConstraintLayout root. These are two ImageViews, a blurred background view, a
 * FrameLayout, four TextViews and a LinearLayout row. bind reads ViewIds constants in a fixed
 * order, and the first lookup that returns null stops the block so the exception names that id.
 * The constructor assigns each parameter to the field of the same name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.draw.ui.CommonBlurBgView;

import resources.LayoutIds;
import resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailPanelBinding implements ViewBinding {
    public final FrameLayout container;

    /**
     * Bound from ViewIds.actionText.
     */
    public final TextView actionView;

    /**
     * Separate from iconView: this one comes from ViewIds.badgeIcon, and iconView from
     * ViewIds.icon.
     */
    public final ImageView badgeIcon;

    public final LinearLayout buttonRow;

    public final TextView titleView;

    /**
     * Bound from ViewIds.itemDetail.
     */
    public final TextView subtitleView;

    private final ConstraintLayout root;

    public final ImageView iconView;

    public final TextView footerView;

    public final CommonBlurBgView blurBackground;

    /**
     * Only bind calls this, in lookup order. Two ImageViews and four TextViews are among the
     * parameters, so swapping same-typed arguments compiles but attaches the wrong view to a
     * field.
     */
    private DetailPanelBinding(ConstraintLayout root, ImageView iconView, ImageView badgeIcon,
            CommonBlurBgView blurBackground, FrameLayout container, TextView titleView,
            TextView subtitleView, TextView footerView, LinearLayout buttonRow,
            TextView actionView) {
        this.root = root;
        this.iconView = iconView;
        this.badgeIcon = badgeIcon;
        this.blurBackground = blurBackground;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.buttonRow = buttonRow;
        this.actionView = actionView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    public static DetailPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Unattached inflate returns the detailPanel root, which bind searches and casts. addView
        // attaches it afterwards and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.detailPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailPanelBinding bind(View rootView) {
        // Kept current across lookups so the throw after the block reports the first missing id.
        // For example, it gives ViewIds.itemDetail's name when the title was found but the detail
        // text was not.
        int id;
        missingId: {
            id = ViewIds.icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = ViewIds.badgeIcon;
            ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }
            id = ViewIds.blurBackground;
            CommonBlurBgView blurBackground = ViewBindings.findChildViewById(rootView, id);
            if (blurBackground == null) {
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
            id = ViewIds.buttonRow;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) {
                break missingId;
            }
            id = ViewIds.actionText;
            TextView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView == null) {
                break missingId;
            }
            // Reached only after all nine lookups succeed.
            return new DetailPanelBinding((ConstraintLayout) rootView, iconView, badgeIcon, blurBackground, container, titleView, subtitleView, footerView, buttonRow, actionView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
