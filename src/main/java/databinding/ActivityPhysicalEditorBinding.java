/*
 * Binds the activity_physical_editor layout: a root FrameLayout, a top-bar ComposeView, a
 * background View, a fragment container, and two ComposeViews for status and dialogs. bind looks
 * each view up by id with no checks, so a missing id leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/** Binds activity_physical_editor, the goods design editor's page; no file of the tree holds it. */
public final class ActivityPhysicalEditorBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ComposeView topBar;

  public final View previewPageBg;

  public final FrameLayout fragmentContainer;

  public final ComposeView statusContainer;

  public final ComposeView dialogContainer;

  private ActivityPhysicalEditorBinding(FrameLayout rootView, ComposeView topBar, View previewPageBg,
      FrameLayout fragmentContainer, ComposeView statusContainer, ComposeView dialogContainer) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.previewPageBg = previewPageBg;
    this.fragmentContainer = fragmentContainer;
    this.statusContainer = statusContainer;
    this.dialogContainer = dialogContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPhysicalEditorBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and never attaches. The root therefore gets no parent layout params,
    // and the caller must add getRoot() itself.
    return bind(inflater.inflate(R.layout.activity_physical_editor, null, false));
  }

  public static ActivityPhysicalEditorBinding bind(View rootView) {
    // The cast requires the layout root to be a FrameLayout.
    return new ActivityPhysicalEditorBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.topBar), rootView.findViewById(R.id.previewPageBg),
        rootView.findViewById(R.id.fragmentContainer), rootView.findViewById(R.id.statusContainer),
        rootView.findViewById(R.id.dialogContainer));
  }
}
