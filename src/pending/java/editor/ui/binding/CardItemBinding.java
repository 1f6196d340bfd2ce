/*
 * Binds the views of a card item layout to typed fields, taking the layout from LayoutIds.cardItem
 * and every child id from Ids rather than from R. inflate builds the tree and passes its root to
 * bind. bind searches for each child in a fixed order and calls the private constructor once all
 * of them were found. The first child not found ends bind with a NullPointerException naming its
 * id.
 */
package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Ids;
import res.LayoutIds;

/**
 * Instances exist only through bind, so each field holds a view that was found and checked
 * non-null.
 */
public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView imageLabel;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView labelText;

  /**
   * qtyRowText and qtyRow are separate lookups; bind does not check that the text sits inside the
   * row.
   */
  @NonNull
  public final TextView qtyRowText;

  @NonNull
  public final LinearLayout qtyRow;

  @NonNull
  public final TextView belowQtyText;

  @NonNull
  public final TextView titleText;

  /**
   * Stores arguments by position. The run of TextView parameters means a reordered call in bind
   * still compiles.
   */
  private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView badgeText,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frame,
      @NonNull TextView imageLabel, @NonNull ImageView imageView, @NonNull TextView labelText,
      @NonNull TextView qtyRowText, @NonNull LinearLayout qtyRow,
      @NonNull TextView belowQtyText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.badgeText = badgeText;
    this.contentLayout = contentLayout;
    this.frame = frame;
    this.imageLabel = imageLabel;
    this.imageView = imageView;
    this.labelText = labelText;
    this.qtyRowText = qtyRowText;
    this.qtyRow = qtyRow;
    this.belowQtyText = belowQtyText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from LayoutIds.cardItem. parent only supplies layout params here, since
    // attach is false.
    View root = inflater.inflate(LayoutIds.cardItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block and its id is reported.
    int id;
    // On a break, id holds the failed lookup. For example, with badgeText and contentLayout found
    // and frame absent, the message names Ids.frame.
    missingId: {
      id = Ids.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = Ids.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Ids.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = Ids.imageLabel;
      TextView imageLabel = ViewBindings.findChildViewById(rootView, id);
      if (imageLabel == null) {
        break missingId;
      }

      id = Ids.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = Ids.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = Ids.qtyRowText;
      TextView qtyRowText = ViewBindings.findChildViewById(rootView, id);
      if (qtyRowText == null) {
        break missingId;
      }

      id = Ids.qtyRow;
      LinearLayout qtyRow = ViewBindings.findChildViewById(rootView, id);
      if (qtyRow == null) {
        break missingId;
      }

      id = Ids.belowQtyText;
      TextView belowQtyText = ViewBindings.findChildViewById(rootView, id);
      if (belowQtyText == null) {
        break missingId;
      }

      id = Ids.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the card layout's root is not a ConstraintLayout.
      return new CardItemBinding((ConstraintLayout) rootView, badgeText, contentLayout, frame,
          imageLabel, imageView, labelText, qtyRowText, qtyRow, belowQtyText, titleText);
    }
    // getResourceName needs the Ids value to be a resource known to this view's Resources.
    // Otherwise it throws Resources.NotFoundException in place of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
