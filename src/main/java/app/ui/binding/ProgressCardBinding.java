/*
 * Binds the progress_card layout to public final fields: nine children of a constraint layout
 * root, from a barrier and images to text views and a ProgressView. inflate creates the tree and
 * hands the root to bind. bind checks the children one after another and either returns a full
 * binding or throws an exception naming the first missing one. No child is optional, so a layout
 * without, for example, the close icon cannot be bound by this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.ui.views.ProgressView;

import com.netease.huajia.R;

public final class ProgressCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a helper that positions other views. It is bound like any child, so it must carry
   * its ID in the layout.
   */
  public final Barrier barrier;

  public final ImageView iconImage;

  public final ShapeableImageView avatarImage;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ShapeableImageView badgeImage;

  public final TextView countText;

  public final ProgressView progressView;

  public final ImageView closeIcon;

  private ProgressCardBinding(ConstraintLayout rootView, Barrier barrier, ImageView iconImage,
      ShapeableImageView avatarImage, TextView titleText, TextView subtitleText,
      ShapeableImageView badgeImage, TextView countText, ProgressView progressView,
      ImageView closeIcon) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.iconImage = iconImage;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badgeImage = badgeImage;
    this.countText = countText;
    this.progressView = progressView;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take the parent's layout
    // params, while attachToParent decides whether it is added.
    View root = inflater.inflate(R.layout.progress_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these lookups decides which ID the exception reports when several are absent.
      // With both the title and the count missing, only the title's name is reported.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ShapeableImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with this ID but another class throws ClassCastException instead of reaching the null
      // check.
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      return new ProgressCardBinding((ConstraintLayout) rootView, barrier, iconImage, avatarImage,
          titleText, subtitleText, badgeImage, countText, progressView, closeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
