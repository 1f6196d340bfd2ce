/*
 * Gives typed access to the rule_edit layout: a ConstraintLayout root with a leading icon, a
 * RuleEditTextView input, a clear icon, a label and a hint. Inflate creates the layout, optionally
 * attaches it to parent, and calls bind. Bind resolves the five children in a fixed order and
 * builds the binding only when all are present; the first missing one raises an exception naming
 * its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.ui.views.RuleEditTextView;
import res.Layouts;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RuleEditBinding2 implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconImage;

  /**
   * The input is a RuleEditTextView, so the view under rule_input must be of that type for bind to
   * succeed.
   */
  public final RuleEditTextView inputEdit;

  public final ImageView clearIcon;

  public final TextView labelText;

  public final TextView hintText;

  private RuleEditBinding2(ConstraintLayout rootView, ImageView iconImage,
      RuleEditTextView inputEdit, ImageView clearIcon,
      TextView labelText, TextView hintText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.inputEdit = inputEdit;
    this.clearIcon = clearIcon;
    this.labelText = labelText;
    this.hintText = hintText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RuleEditBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's own root for bind's
    // cast; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(Layouts.rule_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RuleEditBinding2 bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Order is icon, input, clear icon, label, hint. For example, if rule_clear_icon is missing,
    // the exception names rule_clear_icon, and the label and hint are never looked up.
    missingId: {
      id = ViewIds.rule_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.rule_input;
      // The generic lookup casts at this assignment, so a view of another type under rule_input
      // throws ClassCastException instead of reaching the missing-view error.
      RuleEditTextView inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = ViewIds.rule_clear_icon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = ViewIds.rule_label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.rule_hint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Both ImageViews and both TextViews are passed by position, so swapping either pair would
      // compile but bind the wrong view.
      return new RuleEditBinding2((ConstraintLayout) rootView, iconImage, inputEdit, clearIcon,
          labelText, hintText);
    }
    // id holds the ID of the failed lookup, and getResourceName makes it readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
