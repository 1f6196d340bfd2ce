/*
 * Gives typed access to the views of the button_pair_dialog layout: a RelativeLayout root holding
 * one confirm Button and two TextViews for the title and the message. Both inflate overloads end
 * in bind, and a caller can also pass bind a root that is already inflated. Bind resolves every
 * child before it builds the object, so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.ViewIds;
import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonPairDialogBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button confirmButton;

  public final TextView titleText;

  public final TextView messageText;

  private ButtonPairDialogBinding(RelativeLayout rootView, Button confirmButton,
      TextView titleText, TextView messageText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ButtonPairDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ButtonPairDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the returned view the layout's own root, which bind
    // needs for its cast, while parent still supplies layout params. The root is then attached by
    // hand with addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.button_pair_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonPairDialogBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = ViewIds.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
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

      return new ButtonPairDialogBinding((RelativeLayout) rootView, confirmButton, titleText,
          messageText);
    }
    // After a break, id still holds the ID of the failed lookup, so the message names the first
    // missing child. For example, if the confirm button is found but dialog_title is absent, the
    // dialog_title name is reported and the message lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
