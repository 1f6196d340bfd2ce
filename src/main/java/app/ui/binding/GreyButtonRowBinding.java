/*
 * Binds a row layout rooted at a LinearLayout that holds a grey hollow text button, an icon, a
 * label, two text views and two nested LinearLayouts. inflate builds the tree from the layout
 * resource and hands its root to bind. bind resolves the seven children by id one after another,
 * casts the root and returns a binding whose final fields give direct access to each view. A
 * lookup that finds nothing ends binding with an exception naming that id, so no partly filled
 * binding is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.huajia.composable_app.layout.AppHollowTextButtonGrey;

import app.res.IdRes;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GreyButtonRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView secondaryText;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final AppHollowTextButtonGrey hollowButton;

    @NonNull
    public final LinearLayout row;

    /**
     * Argument order here differs from the field declaration order. bind passes values
     * positionally in this constructor order, so reordering one without the other would assign
     * same-typed views to the wrong fields.
     */
    private GreyButtonRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                                 @NonNull AppHollowTextButtonGrey hollowButton,
                                 @NonNull LinearLayout row, @NonNull TextView secondaryText,
                                 @NonNull TextView primaryText, @NonNull ImageView icon,
                                 @NonNull TextView label) {
        this.rootView = rootView;
        this.container = container;
        this.hollowButton = hollowButton;
        this.row = row;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GreyButtonRowBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // Lookups run in a fixed order and the first missing view decides the message. With
        // buttonContainer, hollowButton and buttonRow present but secondaryText absent, id holds
        // ViewIds.secondaryText when control jumps to the throw.
        missingId:
        {
            id = ViewIds.buttonContainer;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.hollowButton;
            AppHollowTextButtonGrey hollowButton = ViewBindings.findChildViewById(rootView, id);
            if (hollowButton == null) {
                break missingId;
            }

            id = ViewIds.buttonRow;
            LinearLayout row = ViewBindings.findChildViewById(rootView, id);
            if (row == null) {
                break missingId;
            }

            id = ViewIds.secondaryText;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = ViewIds.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = ViewIds.rowIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.rowLabel;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root is cast only after all seven children are found, so a root that is not a
            // LinearLayout fails with ClassCastException rather than the missing-view message.
            return new GreyButtonRowBinding((LinearLayout) rootView, container, hollowButton,
                    row, secondaryText, primaryText, icon, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GreyButtonRowBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params suited to
        // parent without adding the view. The view is added by hand below only when requested, and
        // bind runs after addView, so a bind failure leaves the view already inside parent.
        View root = inflater.inflate(IdRes.greyButtonRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
