package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import com.netease.huajia.R;

/**
 * Holds the two shapeable images of this layout, whose root is a FrameLayout rather than a
 * ConstraintLayout. They are bound under the names editor.acrylic.BackgroundMenuAdapter reads: the
 * selection frame background and the background's icon drawableImage.
 */
public final class ShapeImagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView background;

  @NonNull
  public final ShapeableImageView drawableImage;

  private ShapeImagesBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView background,
      @NonNull ShapeableImageView drawableImage) {
    this.rootView = rootView;
    this.background = background;
    this.drawableImage = drawableImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ShapeImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shape_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming background or drawableImage, whichever is missing first; a
   * root that is not a FrameLayout throws ClassCastException.
   */
  @NonNull
  public static ShapeImagesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block and its id is reported.
    int id;
    missingId: {
      id = R.id.background;
      ShapeableImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.drawableImage;
      ShapeableImageView drawableImage = ViewBindings.findChildViewById(rootView, id);
      if (drawableImage == null) {
        break missingId;
      }

      return new ShapeImagesBinding((FrameLayout) rootView, background, drawableImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
