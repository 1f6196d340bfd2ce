/*
 * Gives a bare LinearLayout root the ViewBinding interface and looks up no children. bind rejects
 * null and then casts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearStubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearStubBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearStubBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new LinearStubBinding((LinearLayout) rootView);
  }
}
