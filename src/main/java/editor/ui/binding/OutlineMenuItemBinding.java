package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/**
 * Binds one entry of the acrylic editor's outline and background menus (editor.acrylic.OutlineMenuAdapter,
 * BackgroundMenuAdapter): its icon over its label, the goods editors' menu entry physical_editor_menu_item;
 * no file of the tree holds this binding.
 */
public final class OutlineMenuItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private OutlineMenuItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.icon = rootView.findViewById(R.id.icon);
    this.label = rootView.findViewById(R.id.label);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineMenuItemBinding bind(@NonNull View view) {
    return new OutlineMenuItemBinding(view);
  }

  @NonNull
  public static OutlineMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.physical_editor_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
