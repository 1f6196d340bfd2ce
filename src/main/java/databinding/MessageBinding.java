/*
 * Binds the message layout: a LinearLayout root and one TextView. Both inflate overloads end in
 * bind, which looks the text view up with findViewById and stores it unchecked. A layout without
 * that id yields a null message field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/** Binds message: the loading dialog's text. */
public final class MessageBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView message;

  private MessageBinding(LinearLayout rootView, TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MessageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, then added through addView when asked; that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageBinding bind(View rootView) {
    return new MessageBinding((LinearLayout) rootView, rootView.findViewById(R.id.message));
  }
}
