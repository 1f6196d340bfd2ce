/*
 * Binds the media item layout to six typed fields: a play icon, two dividers, a thumbnail, and
 * title and subtitle texts under a constraint layout root. The layout and IDs come from the
 * Layouts and ViewIds holders rather than R. inflate builds the tree and calls bind. bind returns
 * a binding only when all six children are found and otherwise throws an exception naming the
 * first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import app.res.ViewIds;

public final class MediaItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView playIcon;

  public final View bottomDivider;

  public final View topDivider;

  public final ImageView thumbnail;

  public final TextView subtitleText;

  public final TextView titleText;

  private MediaItemBinding(ConstraintLayout rootView, ImageView playIcon, View bottomDivider,
      View topDivider, ImageView thumbnail, TextView subtitleText, TextView titleText) {
    this.rootView = rootView;
    this.playIcon = playIcon;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
    this.thumbnail = thumbnail;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params only. Attaching is done by the addView
    // call when requested, which needs parent to be non-null.
    View root = inflater.inflate(Layouts.mediaItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bottom divider is searched before the top one, and the subtitle before the title. This
      // order decides which name the exception reports when several views are missing.
      id = ViewIds.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = ViewIds.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ViewIds.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ViewIds.mediaSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.mediaTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, even when all six children exist.
      return new MediaItemBinding((ConstraintLayout) rootView, playIcon, bottomDivider,
          topDivider, thumbnail, subtitleText, titleText);
    }
    // Reached only via break, with id holding the ID whose search returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
