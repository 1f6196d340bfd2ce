/*
 * Binds the emptyState layout, a RelativeLayout holding a NoneView and a divider view. inflate
 * builds it under an optional parent, and bind requires both children. Callers therefore get
 * either a complete binding or a NullPointerException naming the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.netease.huajia.ui.views.NoneView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class EmptyStateBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final NoneView noneView;
    /**
     * Typed as plain View, so any view class under this ID is accepted without a cast failure.
     */
    public final View divider;

    private EmptyStateBinding(RelativeLayout rootView, NoneView noneView, View divider) {
        this.rootView = rootView;
        this.noneView = noneView;
        this.divider = divider;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(IdRes.emptyState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyStateBinding bind(View view) {
        int id = ViewIds.noneView;
        // The NoneView type is enforced on assignment; a different view class under this ID throws
        // ClassCastException.
        NoneView noneView = ViewBindings.findChildViewById(view, id);
        if (noneView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The root cast comes last, after both children have been found.
        return new EmptyStateBinding((RelativeLayout) view, noneView, divider);
    }
}
