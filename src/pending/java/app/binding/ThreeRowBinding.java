/*
 * Binds or inflates the LayoutIds.threeRow layout, a ConstraintLayout with three required
 * LinearLayout rows exposed as first, second and third. Both inflate overloads end in bind, so
 * inflated views and views supplied from outside go through the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ThreeRowBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final LinearLayout first;
    public final LinearLayout second;
    public final LinearLayout third;

    private ThreeRowBinding(
            ConstraintLayout root,
            LinearLayout first,
            LinearLayout second,
            LinearLayout third
    ) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ThreeRowBinding bind(View view) {
        int id;
        // Rows are required in the order startRow, secondRow, endRow. A missing row stops the
        // search, and its resource name is put in the NullPointerException.
        id = ViewIds.startRow;
        LinearLayout first = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (first != null) {
            id = ViewIds.secondRow;
            LinearLayout second = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (second != null) {
                id = ViewIds.endRow;
                LinearLayout third = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (third != null) {
                    return new ThreeRowBinding(((ConstraintLayout) view), first, second, third);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ThreeRowBinding inflate(LayoutInflater inflater) {
        // The one-argument form inflates with no parent and no attachment, so the root gets no
        // layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ThreeRowBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflation never attaches directly; addView below does it when asked, so a null parent
        // with attachToParent true throws there.
        View view = inflater.inflate(LayoutIds.threeRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
