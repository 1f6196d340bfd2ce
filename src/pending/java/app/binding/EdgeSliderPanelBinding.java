/*
 * Binds a ConstraintLayout panel containing a title TextView, an EdgeSeekBar slider, a FrameLayout
 * container and a plain View, with ids taken from res.ViewIds. Only bind is offered, so the view
 * must be inflated elsewhere before this class sees it.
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

public final class EdgeSliderPanelBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final TextView title;
    public final EdgeSeekBar slider;
    public final FrameLayout container;
    public final View divider;

    private EdgeSliderPanelBinding(
            ConstraintLayout root,
            TextView title,
            EdgeSeekBar slider,
            FrameLayout container,
            View divider
    ) {
        this.root = root;
        this.title = title;
        this.slider = slider;
        this.container = container;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static EdgeSliderPanelBinding bind(View view) {
        int id;
        // The four lookups are nested in the order title, slider, container, end view. id is
        // reassigned just before each one, so the thrown message names the first view that is
        // absent.
        id = ViewIds.sliderPanelTitle;
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ViewIds.edgeSlider;
            EdgeSeekBar slider = (EdgeSeekBar) ViewBindings.findChildViewById(view, id);
            if (slider != null) {
                id = ViewIds.sliderContainer;
                FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (container != null) {
                    id = ViewIds.endView;
                    // The end view is kept as a plain View with no cast, so a view of any type
                    // under ViewIds.endView is accepted as divider.
                    View divider = ViewBindings.findChildViewById(view, id);
                    if (divider != null) {
                        // A root that is not a ConstraintLayout fails here with
                        // ClassCastException, after all four children were found.
                        return new EdgeSliderPanelBinding(((ConstraintLayout) view), title, slider, container, divider);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
