/*
 * Inflates the layout identified by LayoutIds.blurFrame, or wraps an inflated one. It binds a
 * CommonBlurBgView and a FrameLayout container under a ConstraintLayout root. Layout and view ids
 * come from the LayoutIds and ViewIds classes instead of R. bind looks up the background first and
 * then the container, throwing with the first missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.draw.ui.CommonBlurBgView;

import resources.LayoutIds;
import resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BlurFrameBinding implements ViewBinding {
    public final CommonBlurBgView blurBackground;

    public final FrameLayout container;

    private final ConstraintLayout root;

    /**
     * Only bind calls this. The two views have different types, so swapping the arguments would
     * not compile.
     */
    private BlurFrameBinding(ConstraintLayout root, CommonBlurBgView blurBackground,
            FrameLayout container) {
        this.root = root;
        this.blurBackground = blurBackground;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static BlurFrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BlurFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind receives the blurFrame root. addView then attaches it and
        // needs a non-null parent.
        View root = inflater.inflate(LayoutIds.blurFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BlurFrameBinding bind(View rootView) {
        // When the block is left by break, this holds the id of the failed lookup.
        int id;
        missingId: {
            id = ViewIds.blurBackground;
            CommonBlurBgView blurBackground = ViewBindings.findChildViewById(rootView, id);
            if (blurBackground == null) {
                break missingId;
            }
            id = ViewIds.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            return new BlurFrameBinding((ConstraintLayout) rootView, blurBackground, container);
        }
        // getResourceName needs the ViewIds value to be a real resource id in the root's
        // resources, or it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
