/*
 * Gives typed access to a four-row layout. inflate creates the view from its layout resource and
 * passes it to bind, which looks up the four LinearLayout rows by ID in order and builds the
 * binding only when all are present. Callers that already hold an inflated view can call bind
 * directly; both paths end in the same null-checked chain and private constructor.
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

/**
 * Root must be a ConstraintLayout holding four LinearLayout rows.
 */
public final class FourRowBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final LinearLayout first;
    public final LinearLayout third;
    public final LinearLayout fourth;
    public final LinearLayout second;

    /**
     * Parameters run first to fourth, unlike the field declarations, which list third and fourth
     * before second.
     */
    private FourRowBinding(
            ConstraintLayout root,
            LinearLayout first,
            LinearLayout second,
            LinearLayout third,
            LinearLayout fourth
    ) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Rows are checked first to fourth; the first missing one is named in the exception.
     */
    public static FourRowBinding bind(View view) {
        int id;
        id = ViewIds.firstRow;
        LinearLayout first = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (first != null) {
            id = ViewIds.secondRow;
            LinearLayout second = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (second != null) {
                id = ViewIds.thirdRow;
                LinearLayout third = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (third != null) {
                    id = ViewIds.fourthRow;
                    LinearLayout fourth = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (fourth != null) {
                        // The root cast happens only after all four rows are found, so a root of
                        // another class with every row present fails here with ClassCastException.
                        return new FourRowBinding(((ConstraintLayout) view), first, second, third, fourth);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and no attach.
     */
    public static FourRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent to inflate even without attaching lets LayoutInflater build layout params
     * from it, so the root keeps its declared size attributes; with a null parent they are
     * dropped.
     */
    public static FourRowBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated unattached, then added only when attachToParent is true; parent must then be
        // non-null.
        View view = inflater.inflate(LayoutIds.fourRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after the optional addView, so a layout missing a row throws while its root is
        // already a child of parent.
        return bind(view);
    }
}
