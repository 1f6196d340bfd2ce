package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

/**
 * Root must be a FrameLayout with one ShapeableImageView child under the image ID.
 */
public final class FrameImageBinding implements ViewBinding {
    private final FrameLayout root;

    public final ShapeableImageView image;

    private FrameImageBinding(
            FrameLayout root,
            ShapeableImageView image
    ) {
        this.root = root;
        this.image = image;
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    /**
     * The image is the only required child; a missing one throws with its resource name.
     */
    public static FrameImageBinding bind(View view) {
        int id;
        id = ViewIds.image;
        ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
        if (image != null) {
            return new FrameImageBinding(((FrameLayout) view), image);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
