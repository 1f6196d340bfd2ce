/*
 * bind is the only way to build it. It finds three children under a given root and keeps them,
 * with the root, in final fields that getRoot and callers read.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binds the auth result page's verified creator section: avatar, name and the verified label.
 */
public final class DetailHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView avatar;

  public final TextView name;

  public final TextView authLabel;

  private DetailHeaderBinding(LinearLayout rootView, ImageView avatar, TextView name, TextView authLabel) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.authLabel = authLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailHeaderBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so when a child is missing, breaking out of the
    // labelled block leaves that id for the error message. For example, a root without the name
    // view ends with the header_name resource name in the exception.
    int id;
    missingId: {
      id = R.id.header_avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.header_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.auth_label;
      TextView authLabel = ViewBindings.findChildViewById(rootView, id);
      if (authLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and any other view type fails this cast.
      return new DetailHeaderBinding((LinearLayout) rootView, avatar, name, authLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
