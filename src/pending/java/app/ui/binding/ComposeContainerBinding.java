/*
 * Binds a FrameLayout root that holds an inner FrameLayout container and a ComposeView, so Compose
 * UI can sit inside this view tree. inflate creates the layout named by IdRes.composeContainer and
 * passes it to bind. bind requires both children and wraps them in a binding whose fields are
 * final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class ComposeContainerBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout container;
    /**
     * ComposeView hosts Jetpack Compose content inside a classic view hierarchy; the content is
     * given through its setContent method.
     */
    public final ComposeView composeView;

    private ComposeContainerBinding(FrameLayout rootView, FrameLayout container,
                                    ComposeView composeView) {
        this.rootView = rootView;
        this.container = container;
        this.composeView = composeView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ComposeContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ComposeContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(IdRes.composeContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ComposeContainerBinding bind(View view) {
        int id = ViewIds.container;
        // The container is a descendant found by ID, distinct from rootView even though both are
        // FrameLayouts. The root itself is never matched by this lookup, which searches only its
        // children.
        FrameLayout container = ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.composeView;
        ComposeView composeView = ViewBindings.findChildViewById(view, id);
        if (composeView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // A missing composeView is reported only after the container lookup has passed.
        return new ComposeContainerBinding((FrameLayout) view, container, composeView);
    }
}
