/*
 * Wraps an inflated layout whose root is a LinearLayout and holds its one required child, the
 * id_card TextView, which bind looks up once so callers reach it as a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binds the auth result page's verified real-name section: the name and ID number text.
 */
public final class ItemImageTextBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView idCard;

  private ItemImageTextBinding(LinearLayout rootView, TextView idCard) {
    this.rootView = rootView;
    this.idCard = idCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A missing id_card fails here, naming the resource in the message, instead of leaving a null
   * field. A root view that isn't a LinearLayout fails at the cast on return.
   */
  @NonNull
  public static ItemImageTextBinding bind(@NonNull View rootView) {
    int id = R.id.id_card;
    TextView idCard = ViewBindings.findChildViewById(rootView, id);
    if (idCard == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ItemImageTextBinding((LinearLayout) rootView, idCard);
  }
}
