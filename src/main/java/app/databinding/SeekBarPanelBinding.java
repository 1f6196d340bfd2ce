/*
 * Binds a panel of nine required child views around a seek bar and a list. There is no inflate
 * method, so the caller inflates the layout and passes its root to bind. bind checks the ids in a
 * fixed order and stops at the first missing one, then throws a NullPointerException with that
 * resource name. Several fields are looked up under ids with other names, so find them by the id
 * in bind and not by the field name.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.composable_view.seekbar.NoPaddingSeekBar;

import app.watermark.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SeekBarPanelBinding implements ViewBinding {
    /**
     * The view given to bind, which must be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Arguments are positional and must follow the order used in bind. labelText and valueText are
     * both TextViews, so mixing them up compiles without error.
     */
    private SeekBarPanelBinding(ConstraintLayout rootView, ImageView imageView, FrameLayout frameLayout, View view, RecyclerView recyclerView, NoPaddingSeekBar noPaddingSeekBar, TextView textView, ConstraintLayout constraintLayout, ShapeableImageView shapeableImageView, TextView textView2) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.frameContainer = frameLayout;
        this.dividerView = view;
        this.recyclerList = recyclerView;
        this.seekBar = noPaddingSeekBar;
        this.labelText = textView;
        this.panelLayout = constraintLayout;
        this.shapeImage = shapeableImageView;
        this.valueText = textView2;
    }

    /**
     * Looked up by ViewIds.panelIcon.
     */
    public final ImageView imageView;

    public final FrameLayout frameContainer;

    /**
     * Kept as a plain View, so any widget type under ViewIds.dividerView passes without a cast.
     */
    public final View dividerView;

    /**
     * Looked up by ViewIds.panelList.
     */
    public final RecyclerView recyclerList;

    /**
     * Looked up by ViewIds.leftSeekBar.
     */
    public final NoPaddingSeekBar seekBar;

    /**
     * Looked up by ViewIds.leftValue, not by an id named after the field.
     */
    public final TextView labelText;

    /**
     * A ConstraintLayout nested inside the root, separate from rootView.
     */
    public final ConstraintLayout panelLayout;

    /**
     * Looked up by ViewIds.previewImage.
     */
    public final ShapeableImageView shapeImage;

    public final TextView valueText;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The lookup order decides which id is reported. If both the seek bar and valueText were
     * missing, the error would name leftSeekBar, because lookups stop at the first null.
     */
    public static SeekBarPanelBinding bind(View view) {
        int id;
        missingId: {
            id = ViewIds.panelIcon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ViewIds.frameContainer;
                FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (frameContainer != null) {
                    id = ViewIds.dividerView;
                    // This is the only lookup with no cast, so it cannot fail on the view's type.
                    View dividerView = ViewBindings.findChildViewById(view, id);
                    if (dividerView != null) {
                        id = ViewIds.panelList;
                        RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (recyclerList != null) {
                            id = ViewIds.leftSeekBar;
                            NoPaddingSeekBar seekBar = (NoPaddingSeekBar) ViewBindings.findChildViewById(view, id);
                            if (seekBar != null) {
                                id = ViewIds.leftValue;
                                TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (labelText != null) {
                                    id = ViewIds.panelLayout;
                                    ConstraintLayout panelLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                    if (panelLayout != null) {
                                        id = ViewIds.previewImage;
                                        ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
                                        if (shapeImage != null) {
                                            id = ViewIds.valueText;
                                            TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (valueText != null) {
                                                return new SeekBarPanelBinding((ConstraintLayout) view, imageView, frameContainer, dividerView, recyclerList, seekBar, labelText, panelLayout, shapeImage, valueText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when one of the nine lookups returned null.
            break missingId;
        }
        // id still holds the failed lookup, and getResourceName turns it into a readable entry
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
