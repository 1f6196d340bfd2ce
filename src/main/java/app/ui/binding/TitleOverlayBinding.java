/*
 * Binds the title_overlay layout, a RelativeLayout holding one TextView, to a typed field. inflate
 * builds the root detached, optionally adds it to the parent, and calls bind. bind finds the title
 * by id, throws naming the id if it is absent, and otherwise casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class TitleOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  private TitleOverlayBinding(@NonNull RelativeLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the RelativeLayout root instead of parent, which the cast in bind
    // expects.
    View root = inflater.inflate(R.layout.title_overlay, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleOverlayBinding bind(@NonNull View rootView) {
    // The root is searched only through its descendants, so a root that itself carried this id
    // would not match.
    int id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // Message shows the resource entry name of R.id.title.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TitleOverlayBinding((RelativeLayout) rootView, title);
  }
}
