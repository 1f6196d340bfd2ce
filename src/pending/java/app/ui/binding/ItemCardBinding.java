/*
 * Binds the item_card layout, a ConstraintLayout root, to a background view, a count label, an
 * icon and a price label, with ids taken from app.res.R. bind looks up the four children in a
 * fixed order, throws naming the first one absent, and then casts the root. inflate creates the
 * layout detached, optionally adds it to the parent, and calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final TextView goodsCount;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView priceText;

  private ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull TextView goodsCount, @NonNull ImageView iconView, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.goodsCount = goodsCount;
    this.iconView = iconView;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the ConstraintLayout root rather than parent.
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; for example, if icon_view is absent, the message names
    // icon_view and price_text is never searched.
    missingId: {
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.goods_count;
      TextView goodsCount = ViewBindings.findChildViewById(rootView, id);
      if (goodsCount == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemCardBinding((ConstraintLayout) rootView, bgView, goodsCount, iconView,
          priceText);
    }
    // Converts the recorded id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
