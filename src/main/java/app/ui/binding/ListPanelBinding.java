/*
 * Binds a panel whose root is a ConstraintLayout holding a FrameLayout, a RecyclerView and a
 * nested ConstraintLayout footer. Both inflate overloads end in bind, which finds the three
 * children by id in order. It then returns the binding, or throws naming the first id it could not
 * find. The one-argument inflate produces a detached root with no parent-derived layout params.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.huajia.R;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final RecyclerView recyclerList;

    /**
     * The parameter order (frame, list, footer) matches the call in bind. The field assignments
     * below run in a different order, which has no effect.
     */
    private ListPanelBinding(@NonNull ConstraintLayout rootView,
                             @NonNull FrameLayout frameContainer,
                             @NonNull RecyclerView recyclerList,
                             @NonNull ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.footerLayout = footerLayout;
        this.recyclerList = recyclerList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPanelBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // Three lookups run in sequence: leftAction, then panel_list, then footer. If leftAction
        // resolves but panel_list does not, id is left as panel_list and the block is exited to
        // the throw.
        missingId:
        {
            id = ViewIds.leftAction;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.panel_list;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = R.id.footer;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            return new ListPanelBinding((ConstraintLayout) rootView, frameContainer, recyclerList,
                    footerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the three-argument overload never reaches addView on
        // the null parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; the explicit addView below is the only way the view joins
        // parent.
        View root = inflater.inflate(R.layout.list_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
