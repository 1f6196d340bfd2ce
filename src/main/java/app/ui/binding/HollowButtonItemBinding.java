/*
 * Binds an already-inflated item view. bind looks up its three children by id in a fixed order and
 * builds the binding only when all are present; otherwise it throws a NullPointerException that
 * names the first missing id. There is no inflate method, so callers inflate the layout themselves
 * and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.composable_view.button.AppHollowButtonLarge;

/**
 * Binds an item with an icon, a large hollow button and a subtitle. The icon field is named
 * iconView, but it is found by R.id.avatar_view.
 */
public final class HollowButtonItemBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout only after all lookups pass, so a root of a different type
   * fails with ClassCastException only when every child was found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView iconView;

  /**
   * Found by R.id.action_button.
   */
  @NonNull
  public final AppHollowButtonLarge actionButton;

  @NonNull
  public final TextView subtitleView;

  private HollowButtonItemBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView iconView, @NonNull AppHollowButtonLarge actionButton,
      @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.actionButton = actionButton;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HollowButtonItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, which skips the constructor and reaches the throw
    // with id set to the view that was not found.
    missingId: {
      id = R.id.avatar_view;
      ShapeableImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.action_button;
      AppHollowButtonLarge actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      return new HollowButtonItemBinding((LinearLayout) rootView, iconView, actionButton,
          subtitleView);
    }
    // For example, if the avatar and the button are found but R.id.subtitle_view is not, id equals
    // R.id.subtitle_view and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
