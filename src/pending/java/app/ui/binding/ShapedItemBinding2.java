/*
 * Binds an item view whose LinearLayout root holds a name text, a shaped avatar image and a
 * subtitle text. There is no inflate method, so callers pass an already-inflated root to bind.
 * bind looks up the three children by ids from app.res.R and throws a NullPointerException naming
 * the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ShapedItemBinding2 implements ViewBinding {
  /**
   * The cast to LinearLayout happens only after all three lookups pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ShapeableImageView avatarView;

  @NonNull
  public final TextView subtitleView;

  private ShapedItemBinding2(@NonNull LinearLayout rootView, @NonNull TextView nameView,
      @NonNull ShapeableImageView avatarView, @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.nameView = nameView;
    this.avatarView = avatarView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapedItemBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the constructor; id then holds the lookup
    // that failed.
    missingId: {
      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.avatarView;
      ShapeableImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      return new ShapedItemBinding2((LinearLayout) rootView, nameView, avatarView, subtitleView);
    }
    // If nameView is found but R.id.avatarView is not, the message names the avatarView entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
