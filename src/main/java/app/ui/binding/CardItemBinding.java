/*
 * Binds the card_item layout, whose root is a CardView, to six typed child views. bind looks up
 * each child by id in a fixed order, stops at the first one that is absent and throws with its
 * resource name, and otherwise casts the root and builds the binding. inflate creates the root
 * detached, optionally adds it to the parent, and calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import com.netease.huajia.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ShapeableImageView rootPlaceholder;

  @NonNull
  public final ImageView corner;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout cover;

  @NonNull
  public final ComposeView placeholder;

  @NonNull
  public final ImageView badge;

  private CardItemBinding(@NonNull CardView rootView, @NonNull ShapeableImageView rootPlaceholder,
      @NonNull ImageView corner, @NonNull TextView title, @NonNull FrameLayout cover,
      @NonNull ComposeView placeholder, @NonNull ImageView badge) {
    this.rootView = rootView;
    this.rootPlaceholder = rootPlaceholder;
    this.corner = corner;
    this.title = title;
    this.cover = cover;
    this.placeholder = placeholder;
    this.badge = badge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the card itself instead of parent, which is what bind expects.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id still set to the view being searched for; for example,
    // if cover is absent, the message names cover, and label and badge are never searched.
    missingId: {
      id = R.id.root_placeholder;
      // The child must have the declared type; findChildViewById returns it unchecked, so a
      // different widget type under this id fails with a ClassCastException rather than the
      // missing-view exception.
      ShapeableImageView rootPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (rootPlaceholder == null) {
        break missingId;
      }

      id = R.id.corner;
      ImageView corner = ViewBindings.findChildViewById(rootView, id);
      if (corner == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.cover;
      FrameLayout cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.label;
      ComposeView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      return new CardItemBinding((CardView) rootView, rootPlaceholder, corner, title, cover,
          placeholder, badge);
    }
    // Converts the recorded id into its package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
