/*
 * Turns an inflated brush-panel layout into one object of typed view references. bind looks up
 * each required child by its resource ID, casts it to the expected widget class and passes them
 * all, with the root, to the private constructor. The nested null checks mean an instance is built
 * only when every lookup succeeded; otherwise bind throws before anything is built. getRoot hands
 * back the same view that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.draw.ui.BrushParamSeekBar;
import com.netease.huajia.draw.ui.expandablelayout.ExpandableLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

/**
 * Binds eighteen child views under a ConstraintLayout root; every one is required.
 */
public final class BrushPanelBinding implements ViewBinding {
    /**
     * Holds the view given to bind, cast to ConstraintLayout; getRoot returns it unchanged.
     */
    private final ConstraintLayout root;

    /**
     * Each public field is final and assigned once in the constructor, so callers read the views
     * directly and cannot replace them; none is null, because bind never constructs an instance
     * after a failed lookup.
     */
    public final ImageView arrow;
    public final ShapeableImageView cover;
    public final ImageView close;
    public final ConstraintLayout content;
    public final ExpandableLayout expandable;
    public final ImageView icon;
    public final EditText input;
    public final RecyclerView list;
    public final TextView hint;
    public final TextView title;
    public final TextView subtitle;
    public final TextView maxLabel;
    public final TextView minLabel;
    public final ImageView preview;
    public final View divider;
    public final ShapeableImageView thumbnail;
    public final BrushParamSeekBar slider;
    public final TextView value;

    /**
     * Private, so bind is the only way to create an instance; the parameter order follows the
     * lookup order in bind rather than the field declaration order, so each view is matched to its
     * field by position alone.
     */
    private BrushPanelBinding(
            ConstraintLayout root,
            ImageView icon,
            TextView title,
            TextView subtitle,
            TextView hint,
            ImageView preview,
            EditText input,
            ExpandableLayout expandable,
            ShapeableImageView thumbnail,
            RecyclerView list,
            ShapeableImageView cover,
            ImageView close,
            ConstraintLayout content,
            View divider,
            TextView value,
            BrushParamSeekBar slider,
            TextView minLabel,
            TextView maxLabel,
            ImageView arrow
    ) {
        // Plain assignments with no checks; the non-null guarantee comes entirely from bind.
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.preview = preview;
        this.input = input;
        this.expandable = expandable;
        this.thumbnail = thumbnail;
        this.list = list;
        this.cover = cover;
        this.close = close;
        this.content = content;
        this.divider = divider;
        this.value = value;
        this.slider = slider;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.arrow = arrow;
    }

    /**
     * Satisfies ViewBinding with a covariant ConstraintLayout return type, so callers get the
     * layout class without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Checks run in the fixed order below and stop at the first missing view; id then names that
     * view in the exception.
     */
    public static BrushPanelBinding bind(View view) {
        // Declared without a value; every path to the throw passes at least the first assignment,
        // so Java's definite-assignment rule accepts its use after the nested chain.
        int id;
        id = ViewIds.brushIcon;
        // findChildViewById returns null when no child carries the ID; if a child has the ID but
        // another class, the cast throws ClassCastException, which leaves bind instead of the
        // missing-view message.
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        // Each successful lookup opens one more nesting level, and the constructor call sits at
        // the innermost level, so falling out of any level skips straight to the throw at the end.
        if (icon != null) {
            id = ViewIds.brushTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ViewIds.brushSubtitle;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
                if (subtitle != null) {
                    id = ViewIds.brushHint;
                    TextView hint = (TextView) ViewBindings.findChildViewById(view, id);
                    if (hint != null) {
                        id = ViewIds.brushPreview;
                        ImageView preview = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (preview != null) {
                            id = ViewIds.brushInput;
                            EditText input = (EditText) ViewBindings.findChildViewById(view, id);
                            if (input != null) {
                                id = ViewIds.brushExpandable;
                                // ExpandableLayout, like the slider below, is a class from the
                                // drawing UI package, so the layout must use that exact class or a
                                // subclass for the cast to pass.
                                ExpandableLayout expandable = (ExpandableLayout) ViewBindings.findChildViewById(view, id);
                                if (expandable != null) {
                                    // The thumbnail reuses the shared avatar ID, so the layout
                                    // must give that ID to a ShapeableImageView.
                                    id = ViewIds.avatar;
                                    ShapeableImageView thumbnail = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
                                    if (thumbnail != null) {
                                        id = ViewIds.brushList;
                                        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                        if (list != null) {
                                            id = ViewIds.brushCover;
                                            ShapeableImageView cover = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
                                            if (cover != null) {
                                                id = ViewIds.brushClose;
                                                ImageView close = (ImageView) ViewBindings.findChildViewById(view, id);
                                                if (close != null) {
                                                    id = ViewIds.brushContent;
                                                    // content is a ConstraintLayout nested inside the
                                                    // root ConstraintLayout; it is found by its own ID
                                                    // like any other child, not taken from the root.
                                                    ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                    if (content != null) {
                                                        id = ViewIds.brushDivider;
                                                        // Any View type is accepted for the divider, so no
                                                        // cast is needed.
                                                        View divider = ViewBindings.findChildViewById(view, id);
                                                        if (divider != null) {
                                                            // The value text uses the shared label ID, which
                                                            // other bindings also look up.
                                                            id = ViewIds.label;
                                                            TextView value = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (value != null) {
                                                                id = ViewIds.brushSlider;
                                                                // Any view under this ID that is not a
                                                                // BrushParamSeekBar or a subclass fails this cast.
                                                                BrushParamSeekBar slider = (BrushParamSeekBar) ViewBindings.findChildViewById(view, id);
                                                                if (slider != null) {
                                                                    id = ViewIds.brushMinLabel;
                                                                    TextView minLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (minLabel != null) {
                                                                        id = ViewIds.brushMaxLabel;
                                                                        TextView maxLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (maxLabel != null) {
                                                                            id = ViewIds.brushArrow;
                                                                            ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                            // The arrow is the last check, so a layout lacking
                                                                            // only the arrow still runs all seventeen earlier
                                                                            // lookups before throwing; the root cast to
                                                                            // ConstraintLayout comes only after this, so a root
                                                                            // of another class with every child present fails
                                                                            // with ClassCastException here.
                                                                            if (arrow != null) {
                                                                                // Nineteen positional arguments, several of the same
                                                                                // type; swapping two TextViews or ImageViews here
                                                                                // would still compile.
                                                                                return new BrushPanelBinding(((ConstraintLayout) view), icon, title, subtitle, hint, preview, input, expandable, thumbnail, list, cover, close, content, divider, value, slider, minLabel, maxLabel, arrow);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; id is that view's ID.
        String missingId = view.getResources().getResourceName(id);
        // The message carries the full resource name in the package:id/entry form that
        // getResourceName returns; getResourceName itself throws Resources.NotFoundException if
        // these resources do not know the ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
