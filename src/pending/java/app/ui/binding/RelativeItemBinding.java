/*
 * Binds the relativeItem layout, a RelativeLayout row with an icon ImageView and a label TextView.
 * inflate creates it under an optional parent, attaches it only when asked and calls bind. bind
 * requires both children and casts the root last.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class RelativeItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageView icon;
    public final TextView label;

    private RelativeItemBinding(RelativeLayout rootView, ImageView icon, TextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * A true attachToParent with a null parent throws at addView, after inflation has already run.
     */
    public static RelativeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(IdRes.relativeItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RelativeItemBinding bind(View view) {
        int id = ViewIds.itemIcon;
        // The lookups use itemIcon and itemLabel, so a view from another layout with the same
        // shape but other IDs fails here.
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.itemLabel;
        TextView label = ViewBindings.findChildViewById(view, id);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The fields match those of ListItemBinding and CardHeaderBinding, but the root type and
        // IDs differ, so a view built for one of them fails in the others' bind.
        return new RelativeItemBinding((RelativeLayout) view, icon, label);
    }
}
