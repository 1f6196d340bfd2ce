/*
 * Wraps a ConstraintLayout panel and checks that it holds a RecyclerView, a title TextView and an
 * ImageView, exposing them as list, title and icon. There is no inflate method, so callers bind a
 * view inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.huajia.R;

public final class RecyclerPanelBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final RecyclerView list;
    public final TextView title;
    public final ImageView icon;

    private RecyclerPanelBinding(
            ConstraintLayout root,
            RecyclerView list,
            TextView title,
            ImageView icon
    ) {
        this.root = root;
        this.list = list;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static RecyclerPanelBinding bind(View view) {
        int id;
        // Lookups go list, then title, then icon. The first missing one stops the chain, and its
        // resource name ends up in the exception message.
        id = R.id.color_group_list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (list != null) {
            id = R.id.color_group_title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = R.id.color_group_pin;
                // The view found under color_group_pin is the one stored in the icon field.
                ImageView close = (ImageView) ViewBindings.findChildViewById(view, id);
                if (close != null) {
                    return new RecyclerPanelBinding(((ConstraintLayout) view), list, title, close);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
