/*
 * Binds list_item, a LinearLayout row with an ImageView icon and a TextView label. inflate creates
 * the row and defers to bind, which returns a binding whose fields never change after
 * construction. If either child is absent, bind throws a NullPointerException naming the missing
 * ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class ListItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView label;

    private ListItemBinding(LinearLayout rootView, ImageView icon, TextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Attaching happens after inflation, so bind and getRoot see the same root view whether or not
     * it was added to the parent.
     */
    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListItemBinding bind(View view) {
        int id = R.id.listIcon;
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.listLabel;
        TextView label = ViewBindings.findChildViewById(view, id);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The cast to LinearLayout comes last. A layout whose root is another type passes both
        // lookups and then throws ClassCastException.
        return new ListItemBinding((LinearLayout) view, icon, label);
    }
}
