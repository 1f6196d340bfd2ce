/*
 * Binds a list-item layout with two images, an avatar and a label. bind looks up the four children
 * in a fixed order and casts each one; only when all are found does it cast the root and construct
 * the binding. Any missing child ends the chain with a NullPointerException naming that ID.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

/**
 * Root must be a ConstraintLayout with an icon, avatar, action icon and label.
 */
public final class ImageTextBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ImageView action;
    public final ShapeableImageView avatar;
    public final ImageView icon;
    public final TextView label;

    /**
     * Private constructor; bind is the only caller, and the parameters are matched to fields by
     * position, so the two ImageView parameters, icon and action, are told apart only by their
     * order.
     */
    private ImageTextBinding(
            ConstraintLayout root,
            ImageView icon,
            ShapeableImageView avatar,
            ImageView action,
            TextView label
    ) {
        this.root = root;
        this.icon = icon;
        this.avatar = avatar;
        this.action = action;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Lookup order decides which ID is reported when several views are missing.
     */
    public static ImageTextBinding bind(View view) {
        int id;
        id = ViewIds.itemIcon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            // Shares the avatar ID with the brush panel's thumbnail; here too the view must be a
            // ShapeableImageView, or the cast throws ClassCastException.
            id = ViewIds.avatar;
            ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
            if (avatar != null) {
                id = ViewIds.actionIcon;
                ImageView action = (ImageView) ViewBindings.findChildViewById(view, id);
                if (action != null) {
                    // The shared label ID; a layout missing it reports label even if the three
                    // earlier views were found.
                    id = ViewIds.label;
                    TextView label = (TextView) ViewBindings.findChildViewById(view, id);
                    if (label != null) {
                        // Constructor argument order differs from field declaration order; keep it
                        // in step with the constructor signature.
                        return new ImageTextBinding(((ConstraintLayout) view), icon, avatar, action, label);
                    }
                }
            }
        }
        // id is the last ID tried, so for a layout with no children at all the message names
        // itemIcon.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
