/*
 * Binds the draw_menu layout to typed fields for its 22 child views, along the same path as the
 * editor binding. inflate hands the root to bind, which checks each id in a fixed order and throws
 * on the first one it cannot find. A returned instance has every field non-null, and the root must
 * be a FrameLayout. Some id names (background, top_bar, compose_view, content_frame) also appear
 * in the editor layout, but here they are looked up only under this layout's root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import draw.R;

/**
 * Immutable after construction; each public field is the view found under the root when bind ran.
 */
public final class DrawMenuBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout badgeFrame;

    @NonNull
    public final ConstraintLayout actionLayout;

    /**
     * An ImageView here, while the editor layout's view with the same id name is a FrameLayout;
     * each binding checks the class against its own layout only.
     */
    @NonNull
    public final ImageView background;

    @NonNull
    public final ConstraintLayout headerLayout;

    /**
     * A Barrier is a ConstraintLayout helper whose position comes from other views; it is bound
     * like a normal view but holds no content of its own.
     */
    @NonNull
    public final Barrier infoBarrier;

    @NonNull
    public final TextView infoTitle;

    @NonNull
    public final ImageView infoIcon;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final TextView badgeLabel;

    @NonNull
    public final ConstraintLayout topBar;

    @NonNull
    public final TextView sizeLabel;

    @NonNull
    public final TextView redoLabel;

    @NonNull
    public final TextView undoLabel;

    /**
     * bind sets no content on this ComposeView, so it shows nothing until a caller gives it a
     * composition.
     */
    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final TextView opacityLabel;

    @NonNull
    public final TextView colorLabel;

    @NonNull
    public final TextView modeLabel;

    /**
     * bind attaches no adapter, so the list shows no items until a caller sets one.
     */
    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView layerLabel;

    @NonNull
    public final TextView actionLabel;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView footerLabel;

    /**
     * Private and called only from bind after every argument has passed its null check. The 22
     * child parameters must line up with bind's argument list: most are TextView, so a misordered
     * pair would compile and quietly swap two labels.
     */
    private DrawMenuBinding(@NonNull FrameLayout rootView,
                            @NonNull FrameLayout badgeFrame,
                            @NonNull ConstraintLayout actionLayout,
                            @NonNull ImageView background,
                            @NonNull ConstraintLayout headerLayout,
                            @NonNull Barrier infoBarrier,
                            @NonNull TextView infoTitle,
                            @NonNull ImageView infoIcon,
                            @NonNull ConstraintLayout infoLayout,
                            @NonNull TextView badgeLabel,
                            @NonNull ConstraintLayout topBar,
                            @NonNull TextView sizeLabel,
                            @NonNull TextView redoLabel,
                            @NonNull TextView undoLabel,
                            @NonNull ComposeView composeView,
                            @NonNull TextView opacityLabel,
                            @NonNull TextView colorLabel,
                            @NonNull TextView modeLabel,
                            @NonNull RecyclerView itemList,
                            @NonNull TextView layerLabel,
                            @NonNull TextView actionLabel,
                            @NonNull FrameLayout contentFrame,
                            @NonNull TextView footerLabel) {
        this.rootView = rootView;
        this.badgeFrame = badgeFrame;
        this.actionLayout = actionLayout;
        this.background = background;
        this.headerLayout = headerLayout;
        this.infoBarrier = infoBarrier;
        this.infoTitle = infoTitle;
        this.infoIcon = infoIcon;
        this.infoLayout = infoLayout;
        this.badgeLabel = badgeLabel;
        this.topBar = topBar;
        this.sizeLabel = sizeLabel;
        this.redoLabel = redoLabel;
        this.undoLabel = undoLabel;
        this.composeView = composeView;
        this.opacityLabel = opacityLabel;
        this.colorLabel = colorLabel;
        this.modeLabel = modeLabel;
        this.itemList = itemList;
        this.layerLabel = layerLabel;
        this.actionLabel = actionLabel;
        this.contentFrame = contentFrame;
        this.footerLabel = footerLabel;
    }

    /**
     * Returns the FrameLayout passed to bind, narrowing the ViewBinding return type to match
     * bind's cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached and its layout_ attributes have no
     * parent to resolve against.
     */
    @NonNull
    public static DrawMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Passing false keeps the inflater returning this layout's root, which bind needs;
        // attaching is done by hand on the next line when requested.
        View root = inflater.inflate(R.layout.draw_menu, parent, false);
        // parent must be non-null whenever attachToParent is true, because it is used without a
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attach, so a failed bind leaves the root already added to parent.
        return bind(root);
    }

    /**
     * Also the entry point for a view inflated elsewhere; it returns either a full binding or
     * throws, never a partial one.
     */
    @NonNull
    public static DrawMenuBinding bind(@NonNull View rootView) {
        // Any view that cannot be found breaks out to the exception below.
        int id;
        // id always holds the most recently attempted lookup, which is the failing one whenever
        // control leaves the block through a break.
        missingId: {
            // Order decides what is reported: if badge_frame and footer_label are both absent,
            // only badge_frame is named, since the checks stop at the first null.
            id = R.id.badge_frame;
            FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
            if (badgeFrame == null) {
                break missingId;
            }

            id = R.id.action_layout;
            ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.background;
            ImageView background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.header_layout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // As with every lookup, a view with this id but a different class throws
            // ClassCastException at the assignment, before the null check is reached.
            id = R.id.info_barrier;
            Barrier infoBarrier = ViewBindings.findChildViewById(rootView, id);
            if (infoBarrier == null) {
                break missingId;
            }

            id = R.id.info_title;
            TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
            if (infoTitle == null) {
                break missingId;
            }

            id = R.id.info_icon;
            ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }

            id = R.id.info_layout;
            ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.badge_label;
            TextView badgeLabel = ViewBindings.findChildViewById(rootView, id);
            if (badgeLabel == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.size_label;
            TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
            if (sizeLabel == null) {
                break missingId;
            }

            id = R.id.redo_label;
            TextView redoLabel = ViewBindings.findChildViewById(rootView, id);
            if (redoLabel == null) {
                break missingId;
            }

            id = R.id.undo_label;
            TextView undoLabel = ViewBindings.findChildViewById(rootView, id);
            if (undoLabel == null) {
                break missingId;
            }

            id = R.id.compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            id = R.id.opacity_label;
            TextView opacityLabel = ViewBindings.findChildViewById(rootView, id);
            if (opacityLabel == null) {
                break missingId;
            }

            id = R.id.color_label;
            TextView colorLabel = ViewBindings.findChildViewById(rootView, id);
            if (colorLabel == null) {
                break missingId;
            }

            id = R.id.mode_label;
            TextView modeLabel = ViewBindings.findChildViewById(rootView, id);
            if (modeLabel == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.layer_label;
            TextView layerLabel = ViewBindings.findChildViewById(rootView, id);
            if (layerLabel == null) {
                break missingId;
            }

            id = R.id.action_label;
            TextView actionLabel = ViewBindings.findChildViewById(rootView, id);
            if (actionLabel == null) {
                break missingId;
            }

            id = R.id.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            // Final check; passing it means all 22 lookups found views of the expected classes.
            id = R.id.footer_label;
            TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
            if (footerLabel == null) {
                break missingId;
            }

            // The root is cast only after every child has been found, so a root that is not a
            // FrameLayout fails here with ClassCastException rather than the missing-id error.
            return new DrawMenuBinding((FrameLayout) rootView, badgeFrame, actionLayout,
                    background, headerLayout, infoBarrier, infoTitle, infoIcon, infoLayout,
                    badgeLabel, topBar, sizeLabel, redoLabel, undoLabel, composeView,
                    opacityLabel, colorLabel, modeLabel, itemList, layerLabel, actionLabel,
                    contentFrame, footerLabel);
        }
        // Turns the failing numeric id into its package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown unchecked, so nothing at compile time prompts callers to handle a layout that
        // lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
