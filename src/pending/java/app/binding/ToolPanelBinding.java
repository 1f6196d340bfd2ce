/*
 * Binds the tool_panel layout to typed fields: a blur background view, an inner ConstraintLayout
 * panel, a divider and six LinearLayout sections. inflate builds the layout from LayoutIds,
 * optionally attaches it, then calls bind. bind looks up each child by its ViewIds entry beneath
 * the root in a fixed order and stops at the first missing one with a NullPointerException from
 * missingView. The root must be a ConstraintLayout, and that cast happens only after all children
 * are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.draw.ui.CommonBlurBgView;

import res.LayoutIds;
import res.ViewIds;

public final class ToolPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final CommonBlurBgView blurBackground;

    @NonNull
    public final ConstraintLayout panel;

    /**
     * Typed as a plain View, so any view class under this ID is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout sectionOne;

    @NonNull
    public final LinearLayout sectionTwo;

    @NonNull
    public final LinearLayout sectionThree;

    @NonNull
    public final LinearLayout sectionFour;

    @NonNull
    public final LinearLayout sectionFive;

    @NonNull
    public final LinearLayout sectionSix;

    /**
     * The six sections share one type and are matched by position, so passing them out of order
     * still compiles but binds the wrong section to each field.
     */
    private ToolPanelBinding(
            @NonNull ConstraintLayout root,
            @NonNull CommonBlurBgView blurBackground,
            @NonNull ConstraintLayout panel,
            @NonNull View divider,
            @NonNull LinearLayout sectionOne,
            @NonNull LinearLayout sectionTwo,
            @NonNull LinearLayout sectionThree,
            @NonNull LinearLayout sectionFour,
            @NonNull LinearLayout sectionFive,
            @NonNull LinearLayout sectionSix) {
        this.root = root;
        this.blurBackground = blurBackground;
        this.panel = panel;
        this.divider = divider;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
        this.sectionFive = sectionFive;
        this.sectionSix = sectionSix;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; a non-null parent only shapes the layout params. A true
        // attachToParent with a null parent throws from addView.
        View view = inflater.inflate(LayoutIds.tool_panel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ToolPanelBinding bind(@NonNull View view) {
        CommonBlurBgView blurBackground = (CommonBlurBgView) ViewBindings.findChildViewById(view, ViewIds.blur_background);
        if (blurBackground == null) {
            throw missingView(view, ViewIds.blur_background);
        }

        ConstraintLayout panel = (ConstraintLayout) ViewBindings.findChildViewById(view, ViewIds.panel);
        if (panel == null) {
            throw missingView(view, ViewIds.panel);
        }

        // Unlike the other lookups, this one has no cast, so a missing ID is the divider's only
        // failure case.
        View divider = ViewBindings.findChildViewById(view, ViewIds.divider);
        if (divider == null) {
            throw missingView(view, ViewIds.divider);
        }

        // Sections are fetched from one to six; if several are missing, only the first in that
        // order appears in the exception message.
        LinearLayout sectionOne = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.section_one);
        if (sectionOne == null) {
            throw missingView(view, ViewIds.section_one);
        }

        LinearLayout sectionTwo = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.section_two);
        if (sectionTwo == null) {
            throw missingView(view, ViewIds.section_two);
        }

        LinearLayout sectionThree = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.section_three);
        if (sectionThree == null) {
            throw missingView(view, ViewIds.section_three);
        }

        LinearLayout sectionFour = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.section_four);
        if (sectionFour == null) {
            throw missingView(view, ViewIds.section_four);
        }

        LinearLayout sectionFive = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.section_five);
        if (sectionFive == null) {
            throw missingView(view, ViewIds.section_five);
        }

        LinearLayout sectionSix = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.section_six);
        if (sectionSix == null) {
            throw missingView(view, ViewIds.section_six);
        }

        // Reached only when all nine child lookups have succeeded; a root that is not a
        // ConstraintLayout fails this cast with ClassCastException.
        return new ToolPanelBinding(
                (ConstraintLayout) view,
                blurBackground,
                panel,
                divider,
                sectionOne,
                sectionTwo,
                sectionThree,
                sectionFour,
                sectionFive,
                sectionSix);
    }

    /**
     * Returned rather than thrown, so each call site's throw ends its branch. The message uses the
     * full resource name from getResourceName, which itself throws Resources.NotFoundException for
     * an ID the resources do not contain.
     */
    @NonNull
    private static NullPointerException missingView(View view, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
