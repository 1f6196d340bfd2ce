/*
 * Wraps the item_blur layout as a ConstraintLayout root with four required children: an image, a
 * FrameLayout container and two TextViews. Either inflate overload leads to bind, which checks the
 * ids in the order badgeIcon, container, itemTitle, itemSubtitle. bind throws on the first absent
 * id, so an instance is never built with a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the itemBlur layout. iconView is looked up by R.id.badgeIcon, so the
 * field name does not match the id name.
 */
public final class ItemBlurBinding implements ViewBinding {
    public final FrameLayout container;

    public final TextView titleView;

    public final TextView subtitleView;

    private final ConstraintLayout root;

    public final ImageView iconView;

    /**
     * Only bind calls this. titleView and subtitleView are both TextView, so exchanging them at
     * the call site compiles but swaps which text each field shows.
     */
    private ItemBlurBinding(ConstraintLayout root, ImageView iconView, FrameLayout container,
            TextView titleView, TextView subtitleView) {
        this.root = root;
        this.iconView = iconView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Passes no parent, so the root is inflated without a container and is not attached.
     */
    public static ItemBlurBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBlurBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches here, so the returned view is the item_blur root that bind
        // casts. Attaching happens afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_blur, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBlurBinding bind(View rootView) {
        // Keeps the id of the lookup in progress, so after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.badgeIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.itemTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.itemSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            // Throws ClassCastException, instead of the missing-view error, if the root is not a
            // ConstraintLayout.
            return new ItemBlurBinding((ConstraintLayout) rootView, iconView, container, titleView, subtitleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
