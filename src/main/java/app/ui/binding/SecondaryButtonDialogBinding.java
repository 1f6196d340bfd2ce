/*
 * Gives typed access to the secondary_button_dialog layout: a ConstraintLayout root with a
 * secondary and a primary medium button and TextViews for the title and message. Inflate always
 * inflates without attaching, adds the root to parent when asked, and then calls bind. Bind looks
 * up the four children in a fixed order and builds the binding only if all four exist. Unlike the
 * other dialog bindings, this one has only the three-argument inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.composable_view.button.AppButtonMedium;
import com.netease.huajia.composable_view.button.AppSecondaryButtonMedium;
import app.res.ViewIds;
import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SecondaryButtonDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppSecondaryButtonMedium secondaryButton;

  public final AppButtonMedium primaryButton;

  public final TextView titleText;

  public final TextView messageText;

  private SecondaryButtonDialogBinding(ConstraintLayout rootView,
      AppSecondaryButtonMedium secondaryButton,
      AppButtonMedium primaryButton, TextView titleText,
      TextView messageText) {
    this.rootView = rootView;
    this.secondaryButton = secondaryButton;
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SecondaryButtonDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.secondary_button_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SecondaryButtonDialogBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = ViewIds.secondary_action;
      // The lookup is generic, so the view under this ID must be an AppSecondaryButtonMedium or
      // the assignment throws ClassCastException.
      AppSecondaryButtonMedium secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.confirm_button;
      // The primary button is the child with the confirm_button ID and must be an AppButtonMedium.
      AppButtonMedium primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.dialog_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.dialog_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new SecondaryButtonDialogBinding((ConstraintLayout) rootView, secondaryButton,
          primaryButton, titleText, messageText);
    }
    // At this point id is the ID of the first lookup that came back null. For example, if both
    // buttons are found but dialog_title is missing, the message names dialog_title and
    // dialog_message is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
