/*
 * Binds or inflates the recycler_only layout, whose root is itself the RecyclerView, so root and
 * list are the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import com.netease.huajia.R;

public final class RecyclerOnlyBinding implements ViewBinding {
    private final RecyclerView root;

    public final RecyclerView list;

    private RecyclerOnlyBinding(
            RecyclerView root,
            RecyclerView list
    ) {
        this.root = root;
        this.list = list;
    }

    @Override
    public RecyclerView getRoot() {
        return this.root;
    }

    public static RecyclerOnlyBinding bind(View view) {
        // A null view is rejected with a NullPointerException whose message is rootView. A
        // non-null view that is not a RecyclerView fails at the cast instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView root = (RecyclerView) view;
        return new RecyclerOnlyBinding(root, root);
    }

    public static RecyclerOnlyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerOnlyBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The view is inflated detached and is added to parent afterwards only when attachToParent
        // is set, which then requires a non-null parent.
        View view = inflater.inflate(R.layout.recycler_only, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
