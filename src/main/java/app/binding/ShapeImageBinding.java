/*
 * Binds a ConstraintLayout cell holding a ShapeableImageView and an ImageView, exposed as color
 * and selectIcon. Views are found here, not created, so the layout is inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.huajia.R;

public final class ShapeImageBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ImageView selectIcon;
    public final ShapeableImageView color;

    /**
     * Argument order differs from field order: the image fills color and the icon fills
     * selectIcon.
     */
    private ShapeImageBinding(
            ConstraintLayout root,
            ShapeableImageView image,
            ImageView icon
    ) {
        this.root = root;
        this.color = image;
        this.selectIcon = icon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ShapeImageBinding bind(View view) {
        int id;
        // color_preset_color must be found before color_preset_select is searched. Whichever is
        // missing first is named in the thrown NullPointerException.
        id = R.id.color_preset_color;
        ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = R.id.color_preset_select;
            ImageView preview = (ImageView) ViewBindings.findChildViewById(view, id);
            if (preview != null) {
                return new ShapeImageBinding(((ConstraintLayout) view), image, preview);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
