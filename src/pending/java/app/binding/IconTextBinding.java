/*
 * bind finds a label icon and a label by ID under a LinearLayout root and wraps them, with the
 * root, in an instance whose fields are never null. A missing child ends in a NullPointerException
 * naming its resource.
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
 * Root must be a LinearLayout holding a label icon and a label.
 */
public final class IconTextBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView label;
    public final ImageView icon;

    /**
     * Parameter order, icon then label, matches the lookup order in bind, not the field order.
     */
    private IconTextBinding(
            LinearLayout root,
            ImageView icon,
            TextView label
    ) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Stops at the first missing view and reports its resource name.
     */
    public static IconTextBinding bind(View view) {
        int id;
        id = ViewIds.labelIcon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            // The same shared label ID is looked up by the brush panel and image-text bindings, so
            // in each of those layouts the view under it must be a TextView.
            id = ViewIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                return new IconTextBinding(((LinearLayout) view), icon, label);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
