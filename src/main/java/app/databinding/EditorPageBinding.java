/*
 * Gives typed access to the views of the editor page layout. inflate loads that layout without
 * attaching it, adds it to the parent only when asked, and passes the root to bind. bind looks up
 * eighteen required child views by id in a fixed order and keeps each in a final public field. The
 * first view it cannot find stops the lookup, and bind throws a NullPointerException naming that
 * view's resource. The root is cast to ConstraintLayout, so a layout with any other root type
 * fails with a ClassCastException instead.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.watermark.ui.StickerView;

import app.watermark.LayoutIds;
import app.watermark.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind through the private constructor, so every field below is non-null
 * once a binding exists.
 */
public final class EditorPageBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout rootView;

    /**
     * The arguments are positional and must follow the same order as the call in bind. Swapping
     * two arguments of the same type, such as the four ComposeViews or the three TextViews, still
     * compiles but binds the wrong views.
     */
    private EditorPageBinding(ConstraintLayout rootView, ConstraintLayout constraintLayout, ImageView imageView, ConstraintLayout constraintLayout2, ComposeView composeView, TextView textView, ViewStub viewStub, ShapeableImageView shapeableImageView, ViewStub viewStub2, ComposeView composeView2, TextView textView2, SubsamplingScaleImageView subsamplingScaleImageView, StickerView stickerView, FrameLayout frameLayout, ComposeView composeView3, ComposeView composeView4, ViewPager2 viewPager2, TextView textView3, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.contentLayout = constraintLayout;
        this.imageView = imageView;
        this.toolbarLayout = constraintLayout2;
        this.composeTop = composeView;
        this.titleText = textView;
        this.stubPrimary = viewStub;
        this.shapeImage = shapeableImageView;
        this.stubSecondary = viewStub2;
        this.composeBottom = composeView2;
        this.subtitleText = textView2;
        this.scaleImage = subsamplingScaleImageView;
        this.stickerView = stickerView;
        this.frameContainer = frameLayout;
        this.composeSide = composeView3;
        this.composeFooter = composeView4;
        this.pager = viewPager2;
        this.countText = textView3;
        this.recyclerList = recyclerView;
    }

    /**
     * Found under ViewIds.contentLayout; this is a child of the root, not the root itself.
     */
    public final ConstraintLayout contentLayout;

    /**
     * Looked up by ViewIds.pageImage, so the field name does not match its id.
     */
    public final ImageView imageView;

    public final ConstraintLayout toolbarLayout;

    public final ComposeView composeTop;

    public final TextView titleText;

    /**
     * Holds the ViewStub itself. Once the stub is inflated it leaves the hierarchy, so this field
     * never points at the inflated view.
     */
    public final ViewStub stubPrimary;

    public final ShapeableImageView shapeImage;

    /**
     * Like stubPrimary, this keeps the stub and not whatever it inflates.
     */
    public final ViewStub stubSecondary;

    public final ComposeView composeBottom;

    public final TextView subtitleText;

    public final SubsamplingScaleImageView scaleImage;

    public final StickerView stickerView;

    /**
     * Looked up by ViewIds.overlayContainer, not by an id named after the field.
     */
    public final FrameLayout frameContainer;

    public final ComposeView composeSide;

    public final ComposeView composeFooter;

    public final ViewPager2 pager;

    public final TextView countText;

    public final RecyclerView recyclerList;

    /**
     * The return type is narrowed to ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater drops the layout attributes declared on the root element.
     */
    public static EditorPageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static EditorPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and calling addView separately keeps v as the inflated root. inflate with
        // true would return the parent, and bind would then search under the wrong view.
        View v = inflater.inflate(LayoutIds.editorPage, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * Expects the root view of the editor page layout. Each lookup runs only after the previous
     * view was found, so one missing view skips every later check.
     */
    public static EditorPageBinding bind(View view) {
        // Holds the id of the most recent lookup, so when a lookup fails it names the view that
        // was missing.
        int id;
        // A successful bind returns from inside the nested checks. Any null result falls through
        // to the break, which lands on the throw below.
        missingId: {
            id = ViewIds.contentLayout;
            // findChildViewById searches the descendants of view. The cast fails with a
            // ClassCastException if the id belongs to a different widget type.
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (constraintLayout != null) {
                id = ViewIds.pageImage;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = ViewIds.toolbarLayout;
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (constraintLayout2 != null) {
                        id = ViewIds.composeTop;
                        ComposeView composeTop = (ComposeView) ViewBindings.findChildViewById(view, id);
                        if (composeTop != null) {
                            id = ViewIds.titleText;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (titleText != null) {
                                id = ViewIds.stubPrimary;
                                ViewStub stubPrimary = (ViewStub) ViewBindings.findChildViewById(view, id);
                                if (stubPrimary != null) {
                                    id = ViewIds.shapeImage;
                                    ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
                                    if (shapeImage != null) {
                                        id = ViewIds.stubSecondary;
                                        ViewStub stubSecondary = (ViewStub) ViewBindings.findChildViewById(view, id);
                                        if (stubSecondary != null) {
                                            id = ViewIds.composeBottom;
                                            ComposeView composeBottom = (ComposeView) ViewBindings.findChildViewById(view, id);
                                            if (composeBottom != null) {
                                                id = ViewIds.subtitleText;
                                                TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (subtitleText != null) {
                                                    id = ViewIds.scaleImage;
                                                    SubsamplingScaleImageView scaleImage = (SubsamplingScaleImageView) ViewBindings.findChildViewById(view, id);
                                                    if (scaleImage != null) {
                                                        id = ViewIds.stickerView;
                                                        StickerView stickerView = (StickerView) ViewBindings.findChildViewById(view, id);
                                                        if (stickerView != null) {
                                                            id = ViewIds.overlayContainer;
                                                            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                                            if (frameContainer != null) {
                                                                id = ViewIds.composeSide;
                                                                ComposeView composeSide = (ComposeView) ViewBindings.findChildViewById(view, id);
                                                                if (composeSide != null) {
                                                                    id = ViewIds.composeFooter;
                                                                    ComposeView composeFooter = (ComposeView) ViewBindings.findChildViewById(view, id);
                                                                    if (composeFooter != null) {
                                                                        id = ViewIds.pager;
                                                                        ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                                                                        if (pager != null) {
                                                                            id = ViewIds.countText;
                                                                            TextView countText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (countText != null) {
                                                                                id = ViewIds.recyclerList;
                                                                                RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                if (recyclerList != null) {
                                                                                    // Runs only when all eighteen lookups found a view.
                                                                                    // Casting view here is what ties the binding to a
                                                                                    // ConstraintLayout root.
                                                                                    return new EditorPageBinding((ConstraintLayout) view, constraintLayout, imageView, constraintLayout2, composeTop, titleText, stubPrimary, shapeImage, stubSecondary, composeBottom, subtitleText, scaleImage, stickerView, frameContainer, composeSide, composeFooter, pager, countText, recyclerList);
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
            // Reached only after a lookup returned null.
            break missingId;
        }
        // getResourceName turns the failed id into its resource name. If pager were missing, id
        // would still hold ViewIds.pager and the message would name that entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
