/*
 * Wraps a slider layout: bind finds four children by ID, casting each to its expected class, and
 * builds an instance only when all four are present. Otherwise it throws a NullPointerException
 * naming the first absent ID.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.draw.ui.EdgeSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

/**
 * Root must be a ConstraintLayout with a divider, a title, an EdgeSeekBar and a FrameLayout
 * container.
 */
public final class EdgeSliderBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final View divider;
    public final FrameLayout container;
    public final TextView title;
    public final EdgeSeekBar slider;

    private EdgeSliderBinding(
            ConstraintLayout root,
            View divider,
            TextView title,
            EdgeSeekBar slider,
            FrameLayout container
    ) {
        this.root = root;
        this.divider = divider;
        this.title = title;
        this.slider = slider;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * The divider is looked up first, so a layout missing several views reports the divider's ID.
     */
    public static EdgeSliderBinding bind(View view) {
        int id;
        id = ViewIds.sliderDivider;
        // The divider is taken as a plain View, so any widget class under this ID passes the
        // check.
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = ViewIds.sliderTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ViewIds.edgeSlider;
                // A view with this ID but another class raises ClassCastException instead of the
                // missing-view message.
                EdgeSeekBar slider = (EdgeSeekBar) ViewBindings.findChildViewById(view, id);
                if (slider != null) {
                    id = ViewIds.sliderContainer;
                    FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    // Reaching here means all four lookups returned non-null; the root cast runs
                    // only now, so a root of the wrong class is caught after every child check has
                    // passed.
                    if (container != null) {
                        // Argument order differs from field order; match it to the constructor
                        // parameters.
                        return new EdgeSliderBinding(((ConstraintLayout) view), divider, title, slider, container);
                    }
                }
            }
        }
        // id still holds whichever ID failed, for example sliderTitle if the divider was found but
        // the title was not.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
