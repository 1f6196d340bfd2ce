/*
 * Binds the recycler_page layout, whose root view is itself the RecyclerView, so there are no
 * child lookups: bind casts the root and stores it as both root and list. inflate builds the
 * layout and hands it to bind, and attaching to a parent is done separately.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

public final class RecyclerPageBinding implements ViewBinding {
    @NonNull
    private final RecyclerView root;

    @NonNull
    public final RecyclerView list;

    private RecyclerPageBinding(@NonNull RecyclerView root, @NonNull RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.recycler_page, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RecyclerPageBinding bind(@NonNull View view) {
        // This explicit check runs despite the annotation, so a null argument fails with the
        // message rootView rather than at the cast. A root of another class throws
        // ClassCastException on the next line.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recycler = (RecyclerView) view;
        return new RecyclerPageBinding(recycler, recycler);
    }
}
