/*
 * Binds a LinearLayout item row: bind finds an icon and a label by ID and hands them, along with
 * the root, to a private constructor. The root is passed twice, once as root and once as
 * container, so both fields refer to the same layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

/**
 * Root must be a LinearLayout holding an icon and a label.
 */
public final class LinearItemBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Always the same object as the root, so changes made through container affect the root view.
     */
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView label;

    private LinearItemBinding(
            LinearLayout root,
            ImageView icon,
            TextView label,
            LinearLayout container
    ) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Only two lookups, entryIcon then entryLabel; the container needs none, because it is the
     * root itself.
     */
    public static LinearItemBinding bind(View view) {
        int id;
        id = ViewIds.entryIcon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            id = ViewIds.entryLabel;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                // The root layout also serves as the container.
                return new LinearItemBinding(((LinearLayout) view), icon, label, ((LinearLayout) view));
            }
        }
        // With both children missing, the message names entryIcon, since the chain stops at the
        // first failure.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
