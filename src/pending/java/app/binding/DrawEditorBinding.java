/*
 * Wraps the views of the draw_editor layout in one object, so callers reach each of its 44 child
 * views through a typed final field instead of repeated lookups. Both inflate overloads end in
 * bind. bind looks up every required id under the root in a fixed order, and either builds the
 * binding or throws on the first id it cannot find. Instances are created only inside bind, so a
 * caller holding one can rely on every field having been found and type-checked. The layout's
 * top-level view must be a FrameLayout, because bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.draw.ui.AbsorptionView;
import com.netease.huajia.draw.ui.BrushAlphaSeekPanel;
import com.netease.huajia.draw.ui.BrushSizeSeekPanel;
import com.netease.huajia.draw.ui.CustomGLSurfaceView;
import com.netease.huajia.draw.ui.SelectRegionStickerView;

import draw.R;

/**
 * Final, with only final fields, so the set of views cannot change once bind returns; the
 * ViewBinding contract is met by getRoot returning the top-level FrameLayout.
 */
public final class DrawEditorBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; this is the view handed to bind after its cast,
     * not a child looked up by id.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final AbsorptionView absorptionView;

    @NonNull
    public final FrameLayout background;

    /**
     * A ConstraintLayout Group is a helper rather than a drawn widget, but it carries an id, so
     * bind finds and type-checks it like any other view.
     */
    @NonNull
    public final Group toolGroup;

    @NonNull
    public final ConstraintLayout toolbarLayout;

    @NonNull
    public final BrushAlphaSeekPanel brushAlphaPanel;

    @NonNull
    public final BrushSizeSeekPanel brushSizePanel;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView saveButton;

    @NonNull
    public final ConstraintLayout topBar;

    /**
     * bind sets no content on this ComposeView, so it shows nothing until a caller gives it a
     * composition.
     */
    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final FrameLayout canvasFrame;

    /**
     * Typed as plain View, so any view class under this id passes the lookup without a
     * ClassCastException.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout toolPanel;

    /**
     * Stored exactly as found; bind only checks that it exists and has this class, and does
     * nothing with its surface.
     */
    @NonNull
    public final CustomGLSurfaceView glSurfaceView;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final ConstraintLayout layerBar;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ShapeableImageView thumbnailImage;

    @NonNull
    public final ImageView filterButton;

    @NonNull
    public final ImageView helpButton;

    @NonNull
    public final ImageView lockButton;

    @NonNull
    public final FrameLayout stickerFrame;

    /**
     * bind attaches no adapter, so the list stays empty until a caller sets one.
     */
    @NonNull
    public final RecyclerView stickerList;

    @NonNull
    public final ImageView undoButton;

    @NonNull
    public final LinearLayout cropPanel;

    @NonNull
    public final LinearLayout eraserPanel;

    @NonNull
    public final ConstraintLayout sizeBar;

    @NonNull
    public final LinearLayout filterPanel;

    @NonNull
    public final LinearLayout layerPanel;

    @NonNull
    public final LinearLayout layerPanelTools;

    @NonNull
    public final ConstraintLayout bottomBar;

    @NonNull
    public final LinearLayout rotatePanel;

    @NonNull
    public final ImageView flipButton;

    @NonNull
    public final TextView flipLabel;

    @NonNull
    public final LinearLayout opacityPanel;

    @NonNull
    public final LinearLayout colorPanel;

    @NonNull
    public final ImageView cropButton;

    @NonNull
    public final TextView cropLabel;

    @NonNull
    public final SelectRegionStickerView regionStickerView;

    @NonNull
    public final ImageView redoButton;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final ImageView eraserButton;

    /**
     * Private, so the only caller is bind, and it calls this only after every argument has passed
     * its null check. The parameter order must match the argument order in bind's return
     * statement: many neighbours share a type, such as ImageView or LinearLayout, and a swapped
     * pair would still compile and quietly bind the wrong views.
     */
    private DrawEditorBinding(@NonNull FrameLayout rootView,
                              @NonNull ImageView closeButton,
                              @NonNull AbsorptionView absorptionView,
                              @NonNull FrameLayout background,
                              @NonNull Group toolGroup,
                              @NonNull ConstraintLayout toolbarLayout,
                              @NonNull BrushAlphaSeekPanel brushAlphaPanel,
                              @NonNull BrushSizeSeekPanel brushSizePanel,
                              @NonNull TextView titleText,
                              @NonNull ImageView saveButton,
                              @NonNull ConstraintLayout topBar,
                              @NonNull ComposeView composeView,
                              @NonNull ShapeableImageView avatarImage,
                              @NonNull FrameLayout canvasFrame,
                              @NonNull View divider,
                              @NonNull LinearLayout toolPanel,
                              @NonNull CustomGLSurfaceView glSurfaceView,
                              @NonNull ImageView shareButton,
                              @NonNull ConstraintLayout layerBar,
                              @NonNull FrameLayout contentFrame,
                              @NonNull ShapeableImageView thumbnailImage,
                              @NonNull ImageView filterButton,
                              @NonNull ImageView helpButton,
                              @NonNull ImageView lockButton,
                              @NonNull FrameLayout stickerFrame,
                              @NonNull RecyclerView stickerList,
                              @NonNull ImageView undoButton,
                              @NonNull LinearLayout cropPanel,
                              @NonNull LinearLayout eraserPanel,
                              @NonNull ConstraintLayout sizeBar,
                              @NonNull LinearLayout filterPanel,
                              @NonNull LinearLayout layerPanel,
                              @NonNull LinearLayout layerPanelTools,
                              @NonNull ConstraintLayout bottomBar,
                              @NonNull LinearLayout rotatePanel,
                              @NonNull ImageView flipButton,
                              @NonNull TextView flipLabel,
                              @NonNull LinearLayout opacityPanel,
                              @NonNull LinearLayout colorPanel,
                              @NonNull ImageView cropButton,
                              @NonNull TextView cropLabel,
                              @NonNull SelectRegionStickerView regionStickerView,
                              @NonNull ImageView redoButton,
                              @NonNull FrameLayout overlayFrame,
                              @NonNull ImageView eraserButton) {
        // Plain assignments with no checks of their own; the non-null guarantee behind the
        // annotations comes entirely from bind.
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.absorptionView = absorptionView;
        this.background = background;
        this.toolGroup = toolGroup;
        this.toolbarLayout = toolbarLayout;
        this.brushAlphaPanel = brushAlphaPanel;
        this.brushSizePanel = brushSizePanel;
        this.titleText = titleText;
        this.saveButton = saveButton;
        this.topBar = topBar;
        this.composeView = composeView;
        this.avatarImage = avatarImage;
        this.canvasFrame = canvasFrame;
        this.divider = divider;
        this.toolPanel = toolPanel;
        this.glSurfaceView = glSurfaceView;
        this.shareButton = shareButton;
        this.layerBar = layerBar;
        this.contentFrame = contentFrame;
        this.thumbnailImage = thumbnailImage;
        this.filterButton = filterButton;
        this.helpButton = helpButton;
        this.lockButton = lockButton;
        this.stickerFrame = stickerFrame;
        this.stickerList = stickerList;
        this.undoButton = undoButton;
        this.cropPanel = cropPanel;
        this.eraserPanel = eraserPanel;
        this.sizeBar = sizeBar;
        this.filterPanel = filterPanel;
        this.layerPanel = layerPanel;
        this.layerPanelTools = layerPanelTools;
        this.bottomBar = bottomBar;
        this.rotatePanel = rotatePanel;
        this.flipButton = flipButton;
        this.flipLabel = flipLabel;
        this.opacityPanel = opacityPanel;
        this.colorPanel = colorPanel;
        this.cropButton = cropButton;
        this.cropLabel = cropLabel;
        this.regionStickerView = regionStickerView;
        this.redoButton = redoButton;
        this.overlayFrame = overlayFrame;
        this.eraserButton = eraserButton;
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout, which matches the cast bind applies to
     * the root before construction.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached and its layout_ attributes have no
     * parent layout to resolve against; the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static DrawEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Whenever attachToParent is true, parent must be non-null, since it is dereferenced directly
     * below.
     */
    @NonNull
    public static DrawEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Always passes false to the inflater, even when attaching, so parent only supplies layout
        // params here. Inflating with true would return the parent instead of this layout's root,
        // and bind needs the layout's own root; the attach is done by hand on the next lines.
        View root = inflater.inflate(R.layout.draw_editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so when attachToParent is true and an id is missing, the
        // exception is thrown with the root already added to parent.
        return bind(root);
    }

    /**
     * Also usable on its own for a view inflated elsewhere, as long as that view is a FrameLayout
     * containing all 44 ids; otherwise it throws rather than returning a partial binding.
     */
    @NonNull
    public static DrawEditorBinding bind(@NonNull View rootView) {
        // Any view that cannot be found breaks out to the exception below.
        int id;
        // The labeled block gives every failed check one shared exit. Because id is reassigned
        // just before each lookup, on a break it still holds the id whose lookup failed.
        missingId: {
            // Lookups run in this fixed order and stop at the first miss, so when several views
            // are absent, only the earliest one in this sequence is reported.
            id = R.id.close_button;
            // findChildViewById is generic, so its result is cast to the declared type at this
            // assignment. A view with this id but another class throws ClassCastException here,
            // not at the null check below.
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // Example: if close_button is found but absorption_view is not, the break leaves id
            // equal to R.id.absorption_view, and the message names that entry.
            id = R.id.absorption_view;
            AbsorptionView absorptionView = ViewBindings.findChildViewById(rootView, id);
            if (absorptionView == null) {
                break missingId;
            }

            // The menu binding also uses the background id name, but each lookup searches only
            // under the root passed in, so the two bindings never pick up each other's views. Here
            // the view must be a FrameLayout; in the menu it is an ImageView.
            id = R.id.background;
            FrameLayout background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.tool_group;
            Group toolGroup = ViewBindings.findChildViewById(rootView, id);
            if (toolGroup == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.brush_alpha_panel;
            BrushAlphaSeekPanel brushAlphaPanel = ViewBindings.findChildViewById(rootView, id);
            if (brushAlphaPanel == null) {
                break missingId;
            }

            id = R.id.brush_size_panel;
            BrushSizeSeekPanel brushSizePanel = ViewBindings.findChildViewById(rootView, id);
            if (brushSizePanel == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.save_button;
            ImageView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            id = R.id.avatar_image;
            ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.canvas_frame;
            FrameLayout canvasFrame = ViewBindings.findChildViewById(rootView, id);
            if (canvasFrame == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tool_panel;
            LinearLayout toolPanel = ViewBindings.findChildViewById(rootView, id);
            if (toolPanel == null) {
                break missingId;
            }

            id = R.id.gl_surface_view;
            CustomGLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (glSurfaceView == null) {
                break missingId;
            }

            id = R.id.share_button;
            ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.layer_bar;
            ConstraintLayout layerBar = ViewBindings.findChildViewById(rootView, id);
            if (layerBar == null) {
                break missingId;
            }

            id = R.id.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.thumbnail_image;
            ShapeableImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.filter_button;
            ImageView filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }

            id = R.id.help_button;
            ImageView helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.lock_button;
            ImageView lockButton = ViewBindings.findChildViewById(rootView, id);
            if (lockButton == null) {
                break missingId;
            }

            id = R.id.sticker_frame;
            FrameLayout stickerFrame = ViewBindings.findChildViewById(rootView, id);
            if (stickerFrame == null) {
                break missingId;
            }

            id = R.id.sticker_list;
            RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
            if (stickerList == null) {
                break missingId;
            }

            id = R.id.undo_button;
            ImageView undoButton = ViewBindings.findChildViewById(rootView, id);
            if (undoButton == null) {
                break missingId;
            }

            id = R.id.crop_panel;
            LinearLayout cropPanel = ViewBindings.findChildViewById(rootView, id);
            if (cropPanel == null) {
                break missingId;
            }

            id = R.id.eraser_panel;
            LinearLayout eraserPanel = ViewBindings.findChildViewById(rootView, id);
            if (eraserPanel == null) {
                break missingId;
            }

            id = R.id.size_bar;
            ConstraintLayout sizeBar = ViewBindings.findChildViewById(rootView, id);
            if (sizeBar == null) {
                break missingId;
            }

            id = R.id.filter_panel;
            LinearLayout filterPanel = ViewBindings.findChildViewById(rootView, id);
            if (filterPanel == null) {
                break missingId;
            }

            id = R.id.layer_panel;
            LinearLayout layerPanel = ViewBindings.findChildViewById(rootView, id);
            if (layerPanel == null) {
                break missingId;
            }

            id = R.id.layer_panel_tools;
            LinearLayout layerPanelTools = ViewBindings.findChildViewById(rootView, id);
            if (layerPanelTools == null) {
                break missingId;
            }

            id = R.id.bottom_bar;
            ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.rotate_panel;
            LinearLayout rotatePanel = ViewBindings.findChildViewById(rootView, id);
            if (rotatePanel == null) {
                break missingId;
            }

            id = R.id.flip_button;
            ImageView flipButton = ViewBindings.findChildViewById(rootView, id);
            if (flipButton == null) {
                break missingId;
            }

            id = R.id.flip_label;
            TextView flipLabel = ViewBindings.findChildViewById(rootView, id);
            if (flipLabel == null) {
                break missingId;
            }

            id = R.id.opacity_panel;
            LinearLayout opacityPanel = ViewBindings.findChildViewById(rootView, id);
            if (opacityPanel == null) {
                break missingId;
            }

            id = R.id.color_panel;
            LinearLayout colorPanel = ViewBindings.findChildViewById(rootView, id);
            if (colorPanel == null) {
                break missingId;
            }

            id = R.id.crop_button;
            ImageView cropButton = ViewBindings.findChildViewById(rootView, id);
            if (cropButton == null) {
                break missingId;
            }

            id = R.id.crop_label;
            TextView cropLabel = ViewBindings.findChildViewById(rootView, id);
            if (cropLabel == null) {
                break missingId;
            }

            id = R.id.region_sticker_view;
            SelectRegionStickerView regionStickerView = ViewBindings.findChildViewById(rootView, id);
            if (regionStickerView == null) {
                break missingId;
            }

            id = R.id.redo_button;
            ImageView redoButton = ViewBindings.findChildViewById(rootView, id);
            if (redoButton == null) {
                break missingId;
            }

            id = R.id.overlay_frame;
            FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
            if (overlayFrame == null) {
                break missingId;
            }

            // Last required view: reaching the return below means all 44 lookups returned non-null
            // views of the expected classes.
            id = R.id.eraser_button;
            ImageView eraserButton = ViewBindings.findChildViewById(rootView, id);
            if (eraserButton == null) {
                break missingId;
            }

            // The root cast runs only after every child has been found, so a layout whose
            // top-level view is not a FrameLayout fails here with ClassCastException instead of
            // the missing-id error.
            return new DrawEditorBinding((FrameLayout) rootView, closeButton, absorptionView, background,
                    toolGroup, toolbarLayout, brushAlphaPanel, brushSizePanel, titleText, saveButton,
                    topBar, composeView, avatarImage, canvasFrame, divider, toolPanel, glSurfaceView,
                    shareButton, layerBar, contentFrame, thumbnailImage, filterButton, helpButton,
                    lockButton, stickerFrame, stickerList, undoButton, cropPanel, eraserPanel, sizeBar,
                    filterPanel, layerPanel, layerPanelTools, bottomBar, rotatePanel, flipButton,
                    flipLabel, opacityPanel, colorPanel, cropButton, cropLabel, regionStickerView,
                    redoButton, overlayFrame, eraserButton);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // package:type/entry name so the message is readable, and it throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers need no throws clause, and a layout without a required view fails
        // at bind time rather than when a field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
