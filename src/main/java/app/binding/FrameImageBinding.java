/*
 * Wraps an inflated FrameLayout and exposes its one required child, a ShapeableImageView found
 * under pin_color_image, as the public field color.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.huajia.R;

public final class FrameImageBinding implements ViewBinding {
    private final FrameLayout root;

    public final ShapeableImageView color;

    private FrameImageBinding(
            FrameLayout root,
            ShapeableImageView image
    ) {
        this.root = root;
        this.color = image;
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    public static FrameImageBinding bind(View view) {
        int id;
        id = R.id.pin_color_image;
        ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
        // If the lookup fails, the id's resource name goes into a NullPointerException and no
        // binding is returned. The root cast at the return throws ClassCastException when the view
        // is not a FrameLayout.
        if (image != null) {
            return new FrameImageBinding(((FrameLayout) view), image);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
