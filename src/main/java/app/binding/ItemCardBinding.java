/*
 * Inflates draw_color_picker_sheet, or wraps an inflated instance, and keeps final references to
 * its five required children and the ConstraintLayout root. bind resolves them in the order
 * absorption, container, preset tab, palette tab, done. The first null lookup ends the block and
 * raises an exception carrying that id's name. Fields are named after their role rather than the
 * constructor's generic parameter names, and the constructor body is where the two are matched.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the colour picker sheet's layout (draw_color_picker_sheet): the absorption
 * icon, the preset and palette tabs, done, and the container the pages go in.
 */
public final class ItemCardBinding implements ViewBinding {
    public final ImageView absorption;

    private final ConstraintLayout root;

    public final TextView tabColorPalette;

    public final TextView done;

    public final FrameLayout container;

    public final TextView tabColorPreset;

    /**
     * Parameter names are generic: iconView fills absorption, titleView fills tabColorPreset,
     * subtitleView fills tabColorPalette and footerView fills done. The three TextView parameters
     * sit next to each other, so a reordered call from bind compiles but mislabels the tabs and
     * the done button.
     */
    private ItemCardBinding(ConstraintLayout root, ImageView iconView, FrameLayout container,
            TextView titleView, TextView subtitleView, TextView footerView) {
        this.root = root;
        this.absorption = iconView;
        this.container = container;
        this.tabColorPreset = titleView;
        this.tabColorPalette = subtitleView;
        this.done = footerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Shortcut for a detached sheet; the caller places getRoot() itself.
     */
    public static ItemCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the sheet root that bind needs. addView
        // then attaches it, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.draw_color_picker_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCardBinding bind(View rootView) {
        // Updated before each lookup so that after a break it still holds the id that was not
        // found.
        int id;
        missingId: {
            id = R.id.color_picker_absorption;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.color_picker_container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.color_picker_tab_preset;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // tabColorPalette is bound to the palette tab.
            id = R.id.color_picker_tab_palette;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = R.id.color_picker_done;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            return new ItemCardBinding((ConstraintLayout) rootView, iconView, container, titleView, subtitleView, footerView);
        }
        // For example, if the done view is missing, the four earlier lookups succeed. id is left
        // at color_picker_done, and the message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
