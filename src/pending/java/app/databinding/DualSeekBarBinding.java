/*
 * Binds a ConstraintLayout root to nine child views found by id and keeps them in public final
 * fields for direct use. The private constructor means bind is the only way to build one. bind
 * looks the ids up in a fixed order, nesting each lookup inside the success of the one before, and
 * either returns a full binding or throws with the name of the id it stopped on.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.composable_view.seekbar.NoPaddingSeekBar;

import app.watermark.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds two seek bar rows, each with its icon, label and value; all nine views are required.
 */
public final class DualSeekBarBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout because bind casts the view it is given to that type before
     * passing it here.
     */
    private final ConstraintLayout rootView;

    /**
     * Arguments are assigned to fields purely by position, so imageView3 becomes middleIcon and
     * noPaddingSeekBar2 becomes rightSeekBar; reordering these parameters or the arguments in bind
     * would silently swap views between fields of the same type.
     */
    private DualSeekBarBinding(ConstraintLayout rootView, ImageView imageView, ImageView imageView2, NoPaddingSeekBar noPaddingSeekBar, TextView textView, TextView textView2, ImageView imageView3, NoPaddingSeekBar noPaddingSeekBar2, TextView textView3, TextView textView4) {
        this.rootView = rootView;
        this.leftIcon = imageView;
        this.rightIcon = imageView2;
        this.leftSeekBar = noPaddingSeekBar;
        this.leftLabel = textView;
        this.leftValue = textView2;
        this.middleIcon = imageView3;
        this.rightSeekBar = noPaddingSeekBar2;
        this.rightLabel = textView3;
        this.rightValue = textView4;
    }

    /**
     * Assigned once in the constructor and never changed; callers read these fields directly.
     */
    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final NoPaddingSeekBar leftSeekBar;

    public final TextView leftLabel;

    public final TextView leftValue;

    public final ImageView middleIcon;

    public final NoPaddingSeekBar rightSeekBar;

    public final TextView rightLabel;

    public final TextView rightValue;

    @Override
    public ConstraintLayout getRoot() {
        // Returns the same view object that was passed to bind, since the constructor stores the
        // cast reference unchanged.
        return rootView;
    }

    /**
     * Stops at the first missing view and throws with its resource name; the root must be a
     * ConstraintLayout.
     */
    public static DualSeekBarBinding bind(View view) {
        // Declared outside the labeled block so the throw after it can still read the last id that
        // was tried.
        int id;
        // id is updated before each lookup so the error names the view that failed.
        missingId: {
            id = ViewIds.leftIcon;
            // Each lookup casts its result to a fixed type, so a view that has this id but a
            // different type throws ClassCastException here rather than the missing-view error.
            ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (leftIcon != null) {
                id = ViewIds.rightIcon;
                ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                if (rightIcon != null) {
                    id = ViewIds.leftSeekBar;
                    NoPaddingSeekBar leftSeekBar = (NoPaddingSeekBar) ViewBindings.findChildViewById(view, id);
                    if (leftSeekBar != null) {
                        id = ViewIds.leftLabel;
                        TextView leftLabel = (TextView) ViewBindings.findChildViewById(view, id);
                        if (leftLabel != null) {
                            id = ViewIds.leftValue;
                            TextView leftValue = (TextView) ViewBindings.findChildViewById(view, id);
                            if (leftValue != null) {
                                id = ViewIds.middleIcon;
                                ImageView middleIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (middleIcon != null) {
                                    // The two seek bars use separate ids; if both pointed to one
                                    // view, each field would refer to the same bar.
                                    id = ViewIds.rightSeekBar;
                                    NoPaddingSeekBar rightSeekBar = (NoPaddingSeekBar) ViewBindings.findChildViewById(view, id);
                                    if (rightSeekBar != null) {
                                        id = ViewIds.rightLabel;
                                        TextView rightLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (rightLabel != null) {
                                            id = ViewIds.rightValue;
                                            TextView rightValue = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (rightValue != null) {
                                                // The root is cast only after all nine lookups
                                                // succeed, so a root that is not a ConstraintLayout
                                                // fails here with ClassCastException.
                                                return new DualSeekBarBinding((ConstraintLayout) view, leftIcon, rightIcon, leftSeekBar, leftLabel, leftValue, middleIcon, rightSeekBar, rightLabel, rightValue);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null.
            break missingId;
        }
        // For example, if rightLabel is absent, id still holds ViewIds.rightLabel, and
        // getResourceName turns that int into the resource name placed in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
