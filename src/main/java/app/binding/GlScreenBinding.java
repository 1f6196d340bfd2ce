/*
 * Inflates the gl_screen layout, or wraps an inflated one, and exposes eleven typed child views
 * plus the ConstraintLayout root. Among them are a GLSurfaceView, a ProgressBar and two
 * ComposeView hosts. Both inflate overloads end in bind, which resolves ids in a fixed order and
 * stops at the first one missing from the tree, throwing with that id's resource name. Several
 * fields take views whose ids do not share their names, so the mapping exists only in bind's
 * id-to-variable pairs and the constructor's assignments.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GlScreenBinding implements ViewBinding {
    public final FrameLayout container;

    public final GLSurfaceView glSurfaceView;

    public final ProgressBar progressBar;

    private final ConstraintLayout root;

    public final ConstraintLayout contentLayout;

    /**
     * composeView comes from R.id.composeView and this field from R.id.overlayComposeView. Both
     * are ComposeView, so swapping them in the constructor call would still compile.
     */
    public final ComposeView overlayComposeView;

    /**
     * Filled from R.id.screenFooter.
     */
    public final TextView playSpeed;

    /**
     * Filled from R.id.footerIcon.
     */
    public final ImageView watermarkImage;

    /**
     * Filled from R.id.screenTitle.
     */
    public final TextView internetTrafficTips;

    /**
     * Filled from R.id.screenSubtitle.
     */
    public final TextView timeText;

    /**
     * Filled from R.id.statusIcon.
     */
    public final ImageView playBtn;

    public final ComposeView composeView;

    /**
     * Called only from bind, and the twelve parameters follow bind's lookup order. Several
     * parameters share a type: three TextViews, two ImageViews, two ComposeViews and two
     * ConstraintLayouts. A misordered call therefore still compiles and assigns views to the wrong
     * fields without any error.
     */
    private GlScreenBinding(ConstraintLayout root, ConstraintLayout contentLayout,
            GLSurfaceView glView, FrameLayout container, TextView titleView,
            ComposeView composeView, ImageView iconView, TextView subtitleView,
            ProgressBar progressBar, ComposeView overlayComposeView, TextView footerView,
            ImageView footerIcon) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.glSurfaceView = glView;
        this.container = container;
        this.internetTrafficTips = titleView;
        this.composeView = composeView;
        this.playBtn = iconView;
        this.timeText = subtitleView;
        this.progressBar = progressBar;
        this.overlayComposeView = overlayComposeView;
        this.playSpeed = footerView;
        this.watermarkImage = footerIcon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Detached inflate: passes a null parent and does not attach, so the caller adds getRoot() to
     * a container itself.
     */
    public static GlScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GlScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the gl_screen root, which bind needs for its
        // lookups and the cast. Attaching is done afterwards with addView, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.gl_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlScreenBinding bind(View rootView) {
        // Tracks the current lookup so the throw after the block reports the first missing id. For
        // example, if glSurface is absent, contentLayout has already been found and the message
        // names glSurface.
        int id;
        missingId: {
            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.glSurface;
            GLSurfaceView glView = ViewBindings.findChildViewById(rootView, id);
            if (glView == null) {
                break missingId;
            }
            id = R.id.glContainer;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.screenTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.composeView;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }
            id = R.id.statusIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.screenSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.overlayComposeView;
            ComposeView overlayComposeView = ViewBindings.findChildViewById(rootView, id);
            if (overlayComposeView == null) {
                break missingId;
            }
            id = R.id.screenFooter;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            id = R.id.footerIcon;
            ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
            if (footerIcon == null) {
                break missingId;
            }
            // Runs only if all eleven lookups returned non-null.
            return new GlScreenBinding((ConstraintLayout) rootView, contentLayout, glView, container, titleView, composeView, iconView, subtitleView, progressBar, overlayComposeView, footerView, footerIcon);
        }
        // Runs only after a break. getResourceName turns the int id back into its name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
