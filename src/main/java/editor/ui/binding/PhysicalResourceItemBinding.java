/*
 * View binding for one template item. inflate inflates the layout under the given parent without
 * attaching it and passes the root to bind, which casts it to FrameLayout and looks up two
 * children by id.
 */
package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/**
 * Binds physical_editor_resource_item, one border template of the red envelope editor's menu
 * (app.redenvelope.RalvoTroAdapter); no file of the tree holds it.
 */
public final class PhysicalResourceItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final ImageView resourceImage;

  private PhysicalResourceItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // Both children are found by id once, when the binding is made.
    this.background = rootView.findViewById(R.id.background);
    this.resourceImage = rootView.findViewById(R.id.resourceImage);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysicalResourceItemBinding bind(@NonNull View view) {
    // A root that is not a FrameLayout throws ClassCastException here.
    return new PhysicalResourceItemBinding((FrameLayout) view);
  }

  @NonNull
  public static PhysicalResourceItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    return bind(inflater.inflate(R.layout.physical_editor_resource_item, parent, false));
  }
}
