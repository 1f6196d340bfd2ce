/*
 * Binds the framed_image layout to typed fields for an image, a divider, a frame container and an
 * avatar image. inflate creates the tree and passes its root to bind. bind collects the four
 * children by ID in a fixed order and throws on the first one that is absent. An instance is built
 * around the root only when all four are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import com.netease.huajia.R;

public final class FramedImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView imageView;

  public final View divider;

  public final FrameLayout frameLayout;

  public final ShapeableImageView avatarImage;

  private FramedImageBinding(ConstraintLayout rootView, ImageView imageView, View divider,
      FrameLayout frameLayout, ShapeableImageView avatarImage) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.divider = divider;
    this.frameLayout = frameLayout;
    this.avatarImage = avatarImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params that suit it.
    // Attaching is left to the addView below, so attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.framed_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramedImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A null result breaks out of the labelled
    // block, and the code after it turns the last ID tried into a resource name for the exception.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.framed_avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      return new FramedImageBinding((ConstraintLayout) rootView, imageView, divider, frameLayout,
          avatarImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
