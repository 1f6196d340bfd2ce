/*
 * Gives typed access to the button_text_dialog layout: a RelativeLayout root with one action
 * Button and one info TextView. The inflate overloads inflate the layout, optionally attach it to
 * a parent, and hand the root to bind, which fails if either child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonTextDialogBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button actionButton;

  public final TextView infoText;

  private ButtonTextDialogBinding(RelativeLayout rootView, Button actionButton,
      TextView infoText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.infoText = infoText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ButtonTextDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ButtonTextDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout root rather than parent; when
    // attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.button_text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonTextDialogBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The action button is the child with the confirm_button ID, so the layout must give its
      // Button that ID.
      id = R.id.confirm_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ButtonTextDialogBinding((RelativeLayout) rootView, actionButton, infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
