/*
 * Binds a row whose root is a RelativeLayout with a title TextView and two RelativeLayout sides,
 * each found by id. There is no inflate method, so bind is called on an existing view. The tabbed
 * page binding calls it on its toolbar child, so a missing child here also aborts that outer
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeRowBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout leftLayout;

    @NonNull
    public final RelativeLayout rightLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Private; bind is the only way to obtain an instance.
     */
    private RelativeRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
                               @NonNull RelativeLayout leftLayout,
                               @NonNull RelativeLayout rightLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RelativeRowBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // The order is rowTitle, leftAction, rightAction, and the first one not found decides the
        // id in the exception. The root is cast only after all three are found.
        missingId:
        {
            id = ViewIds.rowTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.leftAction;
            RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
            if (leftLayout == null) {
                break missingId;
            }

            id = ViewIds.rightAction;
            RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightLayout == null) {
                break missingId;
            }

            return new RelativeRowBinding((RelativeLayout) rootView, titleText, leftLayout,
                    rightLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
