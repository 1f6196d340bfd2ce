/*
 * Binds the views of the brush_settings layout to typed fields: inflate builds the layout and
 * hands its root to bind, which looks up each required child by ID, casts it to its expected class
 * and passes the results to the private constructor. Lookups run in a fixed order and stop at the
 * first ID that is not found, throwing a NullPointerException built by missingView that names that
 * ID. Once built, the binding only holds references; the views stay in the hierarchy they were
 * inflated into.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.draw.ui.BrushParamSeekBar;

import com.netease.huajia.R;

/**
 * Every public field is final and set once in the constructor, so an instance always points at the
 * same views; a new hierarchy needs a fresh inflate or bind call.
 */
public final class BrushSettingsBinding implements ViewBinding {
    /**
     * Top-level view of the layout, kept private and exposed through getRoot. bind casts the
     * passed-in view to ConstraintLayout, so a layout whose root has another class fails there
     * with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText editSize;

    @NonNull
    public final EditText editOpacity;

    @NonNull
    public final EditText editTaperSize;

    @NonNull
    public final EditText editTaperOpacity;

    @NonNull
    public final GLSurfaceView canvasView;

    @NonNull
    public final ConstraintLayout panel;

    @NonNull
    public final ImageView increaseSize;

    @NonNull
    public final ImageView minusSize;

    @NonNull
    public final ImageView increaseOpacity;

    @NonNull
    public final ImageView minusOpacity;

    @NonNull
    public final ImageView increaseTaperSize;

    @NonNull
    public final ImageView minusTaperSize;

    @NonNull
    public final ImageView increaseTaperOpacity;

    @NonNull
    public final ImageView minusTaperOpacity;

    @NonNull
    public final BrushParamSeekBar sizeSeekBar;

    @NonNull
    public final TextView sizeValue;

    @NonNull
    public final BrushParamSeekBar opacitySeekBar;

    @NonNull
    public final TextView opacityValue;

    @NonNull
    public final BrushParamSeekBar hardnessSeekBar;

    @NonNull
    public final TextView hardnessValue;

    @NonNull
    public final BrushParamSeekBar spacingSeekBar;

    @NonNull
    public final TextView spacingValue;

    @NonNull
    public final TextView footerText;

    /**
     * Parameters arrive in the order bind collects them and are mapped by position: inputA becomes
     * editSize, inputB editOpacity, inputC editTaperSize and inputD editTaperOpacity, while
     * iconOne through iconEight become increaseSize, minusSize, increaseOpacity, minusOpacity,
     * increaseTaperSize, minusTaperSize, increaseTaperOpacity and minusTaperOpacity. Many
     * parameters share a type, so reordering them still compiles but binds views to the wrong
     * fields.
     */
    private BrushSettingsBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull EditText inputA,
            @NonNull EditText inputB,
            @NonNull EditText inputC,
            @NonNull EditText inputD,
            @NonNull GLSurfaceView canvasView,
            @NonNull ConstraintLayout panel,
            @NonNull ImageView iconOne,
            @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree,
            @NonNull ImageView iconFour,
            @NonNull ImageView iconFive,
            @NonNull ImageView iconSix,
            @NonNull ImageView iconSeven,
            @NonNull ImageView iconEight,
            @NonNull BrushParamSeekBar sizeSeekBar,
            @NonNull TextView sizeValue,
            @NonNull BrushParamSeekBar opacitySeekBar,
            @NonNull TextView opacityValue,
            @NonNull BrushParamSeekBar hardnessSeekBar,
            @NonNull TextView hardnessValue,
            @NonNull BrushParamSeekBar spacingSeekBar,
            @NonNull TextView spacingValue,
            @NonNull TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.editSize = inputA;
        this.editOpacity = inputB;
        this.editTaperSize = inputC;
        this.editTaperOpacity = inputD;
        this.canvasView = canvasView;
        this.panel = panel;
        this.increaseSize = iconOne;
        this.minusSize = iconTwo;
        this.increaseOpacity = iconThree;
        this.minusOpacity = iconFour;
        this.increaseTaperSize = iconFive;
        this.minusTaperSize = iconSix;
        this.increaseTaperOpacity = iconSeven;
        this.minusTaperOpacity = iconEight;
        this.sizeSeekBar = sizeSeekBar;
        this.sizeValue = sizeValue;
        this.opacitySeekBar = opacitySeekBar;
        this.opacityValue = opacityValue;
        this.hardnessSeekBar = hardnessSeekBar;
        this.hardnessValue = hardnessValue;
        this.spacingSeekBar = spacingSeekBar;
        this.spacingValue = spacingValue;
        this.footerText = footerText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Overload with no parent: the inflated view gets no layout params derived from a parent and
     * is not attached anywhere, so the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static BrushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BrushSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true; a non-null
        // parent still lets it build layout params from the parent, and attaching is done
        // separately below.
        View view = inflater.inflate(R.layout.brush_settings, parent, false);
        // If attachToParent is true and parent is null, parent.addView throws a
        // NullPointerException, so callers passing true must supply a parent.
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after any attach, so if a child ID is missing the exception is thrown with the
        // view already added to parent.
        return bind(view);
    }

    /**
     * Works on any already-inflated view of this layout, whether it came from inflate or from
     * elsewhere. Each child is looked up by ID beneath view and cast to its field's class; a view
     * found under the right ID but of the wrong class throws ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public static BrushSettingsBinding bind(@NonNull View view) {
        // The checks run top to bottom and stop at the first absent ID. For example, if both
        // brush_title_text and footer_text were missing, the message would name only
        // brush_title_text.
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.brush_title_text);
        if (titleText == null) {
            throw missingView(view, R.id.brush_title_text);
        }

        EditText inputA = (EditText) ViewBindings.findChildViewById(view, R.id.input_a);
        if (inputA == null) {
            throw missingView(view, R.id.input_a);
        }

        EditText inputB = (EditText) ViewBindings.findChildViewById(view, R.id.input_b);
        if (inputB == null) {
            throw missingView(view, R.id.input_b);
        }

        EditText inputC = (EditText) ViewBindings.findChildViewById(view, R.id.input_c);
        if (inputC == null) {
            throw missingView(view, R.id.input_c);
        }

        EditText inputD = (EditText) ViewBindings.findChildViewById(view, R.id.input_d);
        if (inputD == null) {
            throw missingView(view, R.id.input_d);
        }

        // bind only stores the GLSurfaceView reference; no renderer or other state is set on it in
        // this class.
        GLSurfaceView canvasView = (GLSurfaceView) ViewBindings.findChildViewById(view, R.id.canvas_view);
        if (canvasView == null) {
            throw missingView(view, R.id.canvas_view);
        }

        ConstraintLayout panel = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.brush_panel);
        if (panel == null) {
            throw missingView(view, R.id.brush_panel);
        }

        ImageView iconOne = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_one);
        if (iconOne == null) {
            throw missingView(view, R.id.brush_icon_one);
        }

        ImageView iconTwo = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_two);
        if (iconTwo == null) {
            throw missingView(view, R.id.brush_icon_two);
        }

        ImageView iconThree = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_three);
        if (iconThree == null) {
            throw missingView(view, R.id.brush_icon_three);
        }

        ImageView iconFour = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_four);
        if (iconFour == null) {
            throw missingView(view, R.id.brush_icon_four);
        }

        ImageView iconFive = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_five);
        if (iconFive == null) {
            throw missingView(view, R.id.brush_icon_five);
        }

        ImageView iconSix = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_six);
        if (iconSix == null) {
            throw missingView(view, R.id.brush_icon_six);
        }

        ImageView iconSeven = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_seven);
        if (iconSeven == null) {
            throw missingView(view, R.id.brush_icon_seven);
        }

        ImageView iconEight = (ImageView) ViewBindings.findChildViewById(view, R.id.brush_icon_eight);
        if (iconEight == null) {
            throw missingView(view, R.id.brush_icon_eight);
        }

        BrushParamSeekBar sizeSeekBar = (BrushParamSeekBar) ViewBindings.findChildViewById(view, R.id.size_seek_bar);
        if (sizeSeekBar == null) {
            throw missingView(view, R.id.size_seek_bar);
        }

        TextView sizeValue = (TextView) ViewBindings.findChildViewById(view, R.id.size_value);
        if (sizeValue == null) {
            throw missingView(view, R.id.size_value);
        }

        BrushParamSeekBar opacitySeekBar = (BrushParamSeekBar) ViewBindings.findChildViewById(view, R.id.opacity_seek_bar);
        if (opacitySeekBar == null) {
            throw missingView(view, R.id.opacity_seek_bar);
        }

        TextView opacityValue = (TextView) ViewBindings.findChildViewById(view, R.id.opacity_value);
        if (opacityValue == null) {
            throw missingView(view, R.id.opacity_value);
        }

        BrushParamSeekBar hardnessSeekBar = (BrushParamSeekBar) ViewBindings.findChildViewById(view, R.id.hardness_seek_bar);
        if (hardnessSeekBar == null) {
            throw missingView(view, R.id.hardness_seek_bar);
        }

        TextView hardnessValue = (TextView) ViewBindings.findChildViewById(view, R.id.hardness_value);
        if (hardnessValue == null) {
            throw missingView(view, R.id.hardness_value);
        }

        BrushParamSeekBar spacingSeekBar = (BrushParamSeekBar) ViewBindings.findChildViewById(view, R.id.spacing_seek_bar);
        if (spacingSeekBar == null) {
            throw missingView(view, R.id.spacing_seek_bar);
        }

        TextView spacingValue = (TextView) ViewBindings.findChildViewById(view, R.id.spacing_value);
        if (spacingValue == null) {
            throw missingView(view, R.id.spacing_value);
        }

        TextView footerText = (TextView) ViewBindings.findChildViewById(view, R.id.footer_text);
        if (footerText == null) {
            throw missingView(view, R.id.footer_text);
        }

        // This point is reached only when every lookup above has found its view. The root cast
        // happens here, after all child lookups, so a wrong root class surfaces only when every
        // child is present.
        return new BrushSettingsBinding(
                (ConstraintLayout) view,
                titleText,
                inputA,
                inputB,
                inputC,
                inputD,
                canvasView,
                panel,
                iconOne,
                iconTwo,
                iconThree,
                iconFour,
                iconFive,
                iconSix,
                iconSeven,
                iconEight,
                sizeSeekBar,
                sizeValue,
                opacitySeekBar,
                opacityValue,
                hardnessSeekBar,
                hardnessValue,
                spacingSeekBar,
                spacingValue,
                footerText);
    }

    /**
     * Builds the exception and returns it rather than throwing it, so each call site writes throw
     * and the compiler sees that branch end. getResourceName turns the int ID into its full
     * resource name for the message; if view's resources do not know the ID, that call throws
     * Resources.NotFoundException instead.
     */
    @NonNull
    private static NullPointerException missingView(View view, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
