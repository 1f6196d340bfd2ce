/*
 * Wraps an already inflated row whose LinearLayout root holds an icon ImageView and a label
 * TextView. The class has no inflate method, so a caller inflates the row itself and passes the
 * root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconTextRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView iconImage;

  public final TextView labelText;

  private IconTextRowBinding(LinearLayout rootView, ImageView iconImage,
      TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.labelText = labelText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Binding fails when the icon is missing, and then also when the label is missing, with the
   * message naming whichever ID was tried last.
   */
  public static IconTextRowBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.row_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.row_label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even when both
      // children were found.
      return new IconTextRowBinding((LinearLayout) rootView, iconImage, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
