/*
 * Binds an item layout holding an image and a text. bind finds the image first and then the text,
 * and throws a NullPointerException naming the first id it cannot find. There is no inflate
 * method, so the caller inflates the layout and passes its root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.watermark.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemImageTextBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private ItemImageTextBinding(ConstraintLayout rootView, ImageView imageView, TextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    public final ImageView imageView;

    public final TextView textView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The view's root must be a ConstraintLayout, or the cast on success throws.
     */
    public static ItemImageTextBinding bind(View view) {
        int id;
        missingId: {
            // The field is imageView, but the id is ViewIds.itemImage.
            id = ViewIds.itemImage;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ViewIds.itemText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                // The text is checked only after the image was found.
                if (textView != null) {
                    return new ItemImageTextBinding((ConstraintLayout) view, imageView, textView);
                }
            }
            // Reached when either lookup returned null; id still holds the id that failed.
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
