/*
 * Binds the physical_editor_menu_item layout: a LinearLayout root with an icon and a label. Here
 * the constructor performs the findViewById lookups itself, so bind only casts the view and any
 * missing id leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/** Binds physical_editor_menu_item, one entry of the goods editors' menus (MenuAdapter); no file of the tree holds it. */
public final class PhysicalEditorMenuItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView icon;

  public final TextView label;

  private PhysicalEditorMenuItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.icon = rootView.findViewById(R.id.icon);
    this.label = rootView.findViewById(R.id.label);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PhysicalEditorMenuItemBinding bind(View view) {
    return new PhysicalEditorMenuItemBinding((LinearLayout) view);
  }

  public static PhysicalEditorMenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, taking the parent's layout params. Adding it to a parent is
    // left to the caller.
    return bind(inflater.inflate(R.layout.physical_editor_menu_item, parent, false));
  }
}
