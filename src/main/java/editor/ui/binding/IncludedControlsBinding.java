package editor.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/**
 * Binds physical_editor_size_tip, the goods editors' print size tip included as includedControls
 * (BadgeEditorBinding); no file of the tree holds it.
 */
public final class IncludedControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tipText;

  private IncludedControlsBinding(@NonNull View rootView, @NonNull TextView tipText) {
    this.rootView = rootView;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedControlsBinding bind(@NonNull View rootView) {
    return new IncludedControlsBinding(rootView, rootView.findViewById(R.id.tipText));
  }
}
