/*
 * Binds the shaped_item layout, a LinearLayout root holding a shaped image and a text label, to
 * typed fields. inflate creates the root detached, optionally adds it to the parent, and calls
 * bind, which looks up both children by id, throws naming the first one absent, and casts the
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import com.netease.huajia.R;

public final class ShapedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView rootPlaceholder;

  @NonNull
  public final TextView title;

  private ShapedItemBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView rootPlaceholder, @NonNull TextView title) {
    this.rootView = rootView;
    this.rootPlaceholder = rootPlaceholder;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new LinearLayout rather than parent.
    View root = inflater.inflate(R.layout.shaped_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShapedItemBinding bind(@NonNull View rootView) {
    int id;
    // If root_placeholder is absent, the break fires before id is set to label, so the message
    // names root_placeholder.
    missingId: {
      id = R.id.root_placeholder;
      ShapeableImageView rootPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (rootPlaceholder == null) {
        break missingId;
      }

      id = R.id.label;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ShapedItemBinding((LinearLayout) rootView, rootPlaceholder, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
