/*
 * Binds the views of the color_picker_panel layout, whose root is a NestedScrollView, to typed
 * fields. inflate builds the layout and passes its root to bind, which finds each required child
 * by ID in a fixed order, casts it, and hands them all to the private constructor. The first ID
 * that is not found ends the call with a NullPointerException from missingView that names it. The
 * hue, saturation and value rows each pair an HSVSeekBar with a TextView and two ImageViews, all
 * bound here as independent references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.draw.ui.ColorPickerView;
import com.netease.huajia.draw.ui.HSVSeekBar;
import com.netease.huajia.draw.ui.HalfColorView;

import com.netease.huajia.R;

/**
 * Fields are final and assigned once, so a binding stays tied to the hierarchy it was built from.
 */
public final class ColorPickerPanelBinding implements ViewBinding {
    /**
     * Cast from the view passed to bind, so the layout root must be a NestedScrollView or bind
     * fails with ClassCastException.
     */
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final ColorPickerView colorPicker;

    @NonNull
    public final EditText editColor;

    @NonNull
    public final EditText editHue;

    @NonNull
    public final EditText editSaturation;

    @NonNull
    public final EditText editValue;

    @NonNull
    public final HalfColorView halfColor;

    @NonNull
    public final ConstraintLayout hueRow;

    @NonNull
    public final HSVSeekBar hueSeekBar;

    @NonNull
    public final TextView hueValue;

    @NonNull
    public final ImageView minusHue;

    @NonNull
    public final ImageView increaseHue;

    @NonNull
    public final ImageView minusSaturation;

    @NonNull
    public final ImageView increaseSaturation;

    @NonNull
    public final ImageView minusValue;

    @NonNull
    public final ImageView increaseValue;

    @NonNull
    public final ConstraintLayout saturationRow;

    @NonNull
    public final HSVSeekBar saturationSeekBar;

    @NonNull
    public final TextView saturationValue;

    @NonNull
    public final ConstraintLayout valueRow;

    @NonNull
    public final HSVSeekBar valueSeekBar;

    @NonNull
    public final TextView valueText;

    /**
     * Parameters are matched by position, not by name: hexInput becomes editColor, redInput
     * editHue, greenInput editSaturation and blueInput editValue, while iconOne through iconSix
     * become minusHue, increaseHue, minusSaturation, increaseSaturation, minusValue and
     * increaseValue. Many parameters share a type, so swapping two arguments still compiles but
     * binds the wrong view.
     */
    private ColorPickerPanelBinding(
            @NonNull NestedScrollView root,
            @NonNull ColorPickerView colorPicker,
            @NonNull EditText hexInput,
            @NonNull EditText redInput,
            @NonNull EditText greenInput,
            @NonNull EditText blueInput,
            @NonNull HalfColorView halfColorPreview,
            @NonNull ConstraintLayout hueRow,
            @NonNull HSVSeekBar hueSeekBar,
            @NonNull TextView hueValue,
            @NonNull ImageView iconOne,
            @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree,
            @NonNull ImageView iconFour,
            @NonNull ImageView iconFive,
            @NonNull ImageView iconSix,
            @NonNull ConstraintLayout saturationRow,
            @NonNull HSVSeekBar saturationSeekBar,
            @NonNull TextView saturationValue,
            @NonNull ConstraintLayout valueRow,
            @NonNull HSVSeekBar valueSeekBar,
            @NonNull TextView valueText) {
        this.root = root;
        this.colorPicker = colorPicker;
        this.editColor = hexInput;
        this.editHue = redInput;
        this.editSaturation = greenInput;
        this.editValue = blueInput;
        this.halfColor = halfColorPreview;
        this.hueRow = hueRow;
        this.hueSeekBar = hueSeekBar;
        this.hueValue = hueValue;
        this.minusHue = iconOne;
        this.increaseHue = iconTwo;
        this.minusSaturation = iconThree;
        this.increaseSaturation = iconFour;
        this.minusValue = iconFive;
        this.increaseValue = iconSix;
        this.saturationRow = saturationRow;
        this.saturationSeekBar = saturationSeekBar;
        this.saturationValue = saturationValue;
        this.valueRow = valueRow;
        this.valueSeekBar = valueSeekBar;
        this.valueText = valueText;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * With no parent, the inflated view gets no parent-derived layout params and is not attached;
     * the caller adds getRoot() where it is needed.
     */
    @NonNull
    public static ColorPickerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPickerPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater; a non-null parent only supplies layout params
        // here, and adding the view is done explicitly below.
        View view = inflater.inflate(R.layout.color_picker_panel, parent, false);
        // A true attachToParent with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Searches beneath view for each ID and casts each result to its field's class. A view of the
     * wrong class under a correct ID gives ClassCastException rather than the missing-view error.
     */
    @NonNull
    public static ColorPickerPanelBinding bind(@NonNull View view) {
        ColorPickerView colorPicker = (ColorPickerView) ViewBindings.findChildViewById(view, R.id.color_picker);
        if (colorPicker == null) {
            throw missingView(view, R.id.color_picker);
        }

        EditText hexInput = (EditText) ViewBindings.findChildViewById(view, R.id.hex_input);
        if (hexInput == null) {
            throw missingView(view, R.id.hex_input);
        }

        EditText redInput = (EditText) ViewBindings.findChildViewById(view, R.id.red_input);
        if (redInput == null) {
            throw missingView(view, R.id.red_input);
        }

        EditText greenInput = (EditText) ViewBindings.findChildViewById(view, R.id.green_input);
        if (greenInput == null) {
            throw missingView(view, R.id.green_input);
        }

        EditText blueInput = (EditText) ViewBindings.findChildViewById(view, R.id.blue_input);
        if (blueInput == null) {
            throw missingView(view, R.id.blue_input);
        }

        // Stored as halfColor; like every other view here it is only referenced, with no listener
        // or state set.
        HalfColorView halfColorPreview = (HalfColorView) ViewBindings.findChildViewById(view, R.id.half_color_preview);
        if (halfColorPreview == null) {
            throw missingView(view, R.id.half_color_preview);
        }

        // Each row container is looked up separately from the seek bar and label inside it, so
        // every row and every control must carry its own ID in the layout.
        ConstraintLayout hueRow = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.hue_row);
        if (hueRow == null) {
            throw missingView(view, R.id.hue_row);
        }

        HSVSeekBar hueSeekBar = (HSVSeekBar) ViewBindings.findChildViewById(view, R.id.hue_seek_bar);
        if (hueSeekBar == null) {
            throw missingView(view, R.id.hue_seek_bar);
        }

        TextView hueValue = (TextView) ViewBindings.findChildViewById(view, R.id.hue_value);
        if (hueValue == null) {
            throw missingView(view, R.id.hue_value);
        }

        // The six color icons are fetched in ID order from one to six; the constructor decides
        // which field each one fills.
        ImageView iconOne = (ImageView) ViewBindings.findChildViewById(view, R.id.color_icon_one);
        if (iconOne == null) {
            throw missingView(view, R.id.color_icon_one);
        }

        ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(view, R.id.color_icon_two);
        if (iconTwo == null) {
            throw missingView(view, R.id.color_icon_two);
        }

        ImageView iconThree = (ImageView) ViewBindings.findChildViewById(view, R.id.color_icon_three);
        if (iconThree == null) {
            throw missingView(view, R.id.color_icon_three);
        }

        ImageView iconFour = (ImageView) ViewBindings.findChildViewById(view, R.id.color_icon_four);
        if (iconFour == null) {
            throw missingView(view, R.id.color_icon_four);
        }

        ImageView iconFive = (ImageView) ViewBindings.findChildViewById(view, R.id.color_icon_five);
        if (iconFive == null) {
            throw missingView(view, R.id.color_icon_five);
        }

        ImageView iconSix = (ImageView) ViewBindings.findChildViewById(view, R.id.color_icon_six);
        if (iconSix == null) {
            throw missingView(view, R.id.color_icon_six);
        }

        ConstraintLayout saturationRow = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.saturation_row);
        if (saturationRow == null) {
            throw missingView(view, R.id.saturation_row);
        }

        HSVSeekBar saturationSeekBar = (HSVSeekBar) ViewBindings.findChildViewById(view, R.id.saturation_seek_bar);
        if (saturationSeekBar == null) {
            throw missingView(view, R.id.saturation_seek_bar);
        }

        TextView saturationValue = (TextView) ViewBindings.findChildViewById(view, R.id.saturation_value);
        if (saturationValue == null) {
            throw missingView(view, R.id.saturation_value);
        }

        ConstraintLayout valueRow = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.value_row);
        if (valueRow == null) {
            throw missingView(view, R.id.value_row);
        }

        HSVSeekBar valueSeekBar = (HSVSeekBar) ViewBindings.findChildViewById(view, R.id.value_seek_bar);
        if (valueSeekBar == null) {
            throw missingView(view, R.id.value_seek_bar);
        }

        TextView valueText = (TextView) ViewBindings.findChildViewById(view, R.id.value_text);
        if (valueText == null) {
            throw missingView(view, R.id.value_text);
        }

        // Reached only after all twenty-one child lookups have succeeded; the root cast comes
        // last, so a root of the wrong class is reported only when every child exists.
        return new ColorPickerPanelBinding(
                (NestedScrollView) view,
                colorPicker,
                hexInput,
                redInput,
                greenInput,
                blueInput,
                halfColorPreview,
                hueRow,
                hueSeekBar,
                hueValue,
                iconOne,
                iconTwo,
                iconThree,
                iconFour,
                iconFive,
                iconSix,
                saturationRow,
                saturationSeekBar,
                saturationValue,
                valueRow,
                valueSeekBar,
                valueText);
    }

    /**
     * Returned for the caller to throw, which marks the branch as ending. The message uses
     * getResourceName, which itself throws Resources.NotFoundException for an ID that view's
     * resources do not contain.
     */
    @NonNull
    private static NullPointerException missingView(View view, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
