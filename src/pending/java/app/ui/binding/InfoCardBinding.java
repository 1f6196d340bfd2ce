/*
 * Gives typed access to the info_card layout: a ConstraintLayout root with a name, an avatar, a
 * type, a value, a badge, a nested detail ConstraintLayout, a hint and a note. Inflate creates the
 * layout, optionally attaches it to parent, and hands the root to bind. Bind looks up the eight
 * children in a fixed order and builds the binding only when all are present; otherwise it throws
 * with the name of the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.Layouts;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InfoCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView nameText;

  public final ImageView avatarImage;

  public final TextView typeText;

  public final TextView valueText;

  public final ImageView badgeImage;

  /**
   * The detail container is a ConstraintLayout of its own, found among the root's descendants by
   * ID just like the text and image views.
   */
  public final ConstraintLayout detailLayout;

  public final TextView hintText;

  public final TextView noteText;

  private InfoCardBinding(ConstraintLayout rootView, TextView nameText,
      ImageView avatarImage, TextView typeText, TextView valueText,
      ImageView badgeImage, ConstraintLayout detailLayout,
      TextView hintText, TextView noteText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.typeText = typeText;
    this.valueText = valueText;
    this.badgeImage = badgeImage;
    this.detailLayout = detailLayout;
    this.hintText = hintText;
    this.noteText = noteText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InfoCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root, which bind casts; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(Layouts.info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InfoCardBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookup order is name, avatar, type, value, badge, detail, hint, note, and the first null
    // ends the block. For example, if card_badge is missing, the exception names card_badge and
    // the last three children are never looked up.
    missingId: {
      id = ViewIds.card_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.card_avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.card_type;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = ViewIds.card_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.card_badge;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewIds.card_detail;
      // findChildViewById is generic, so the cast happens at this assignment: a view under
      // card_detail that is not a ConstraintLayout throws ClassCastException rather than breaking
      // to the error below.
      ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = ViewIds.card_hint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.card_note;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // The arguments follow the constructor's positional order; several of them share the type
      // TextView, so a swapped pair would compile but bind the wrong views.
      return new InfoCardBinding((ConstraintLayout) rootView, nameText, avatarImage, typeText,
          valueText, badgeImage, detailLayout, hintText, noteText);
    }
    // id still holds the ID of the failed lookup at this point, which the exception message turns
    // into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
