/*
 * Binds the recycler_list layout, taken from LayoutIds, whose root is the RecyclerView itself;
 * bind needs no child lookups and stores the one cast view as both root and list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import res.LayoutIds;

public final class RecyclerListBinding2 implements ViewBinding {
    @NonNull
    private final RecyclerView root;

    @NonNull
    public final RecyclerView list;

    private RecyclerListBinding2(@NonNull RecyclerView root, @NonNull RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.recycler_list, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RecyclerListBinding2 bind(@NonNull View view) {
        // A null view fails here with the message rootView instead of at the cast; a root of
        // another class throws ClassCastException below.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recycler = (RecyclerView) view;
        return new RecyclerListBinding2(recycler, recycler);
    }
}
