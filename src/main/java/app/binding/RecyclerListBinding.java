/*
 * Binds or inflates the draw_color_preset_list layout, a LinearLayout holding a RecyclerView and a
 * TextView, and hands out both as public fields. The inflate overloads build the view and then
 * pass it through bind, so every binding comes from the same child lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.huajia.R;

public final class RecyclerListBinding implements ViewBinding {
    private final LinearLayout root;

    public final RecyclerView list;
    public final TextView empty;

    private RecyclerListBinding(
            LinearLayout root,
            RecyclerView list,
            TextView empty
    ) {
        this.root = root;
        this.list = list;
        this.empty = empty;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public static RecyclerListBinding bind(View view) {
        int id;
        // Lookups run in order, and id is overwritten just before each one. When a lookup fails,
        // the exception names the first missing view, and empty is not searched if list is absent.
        id = R.id.color_preset_list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (list != null) {
            id = R.id.color_preset_empty;
            TextView empty = (TextView) ViewBindings.findChildViewById(view, id);
            if (empty != null) {
                return new RecyclerListBinding(((LinearLayout) view), list, empty);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed so the inflater can build layout params for it, but attaching is
        // left to the next step. parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.draw_color_preset_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
