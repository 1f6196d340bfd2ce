/*
 * Wraps a view tree from the button_list layout: a LinearLayout holding a Button and a
 * RecyclerView, kept as direct references so callers skip repeated lookups. Either inflate
 * overload creates the tree and passes it to bind, which resolves each child by ID and throws if
 * one is absent. bind can also wrap a view that was inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class ButtonListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button button;
    public final RecyclerView recyclerView;

    private ButtonListBinding(LinearLayout rootView, Button button, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.button = button;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ButtonListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent is always given to the inflater as false, but the parent still supplies
     * layout params. The view is then added by hand only when asked. Passing true with a null
     * parent throws a NullPointerException at addView.
     */
    public static ButtonListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each child is looked up among view's descendants, and the first missing one throws with its
     * resource name. A root that is not a LinearLayout fails the cast only after both lookups
     * succeed.
     */
    public static ButtonListBinding bind(View view) {
        int id = R.id.button_text;
        Button button = ViewBindings.findChildViewById(view, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        return new ButtonListBinding((LinearLayout) view, button, recyclerView);
    }
}
