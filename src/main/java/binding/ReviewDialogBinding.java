/*
 * Binds the review_dialog layout by inflating it without a parent and looking up each child view
 * once by id. The views are exposed as final fields for the dialog code to read.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/** Holds the views of the review_dialog layout (the employer's pass of a step, app/checkstation/ReviewDialog). */
public final class ReviewDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView addReview;

  public final LinearLayout editContainer;

  public final EditText inputText;

  public final TextView counterText;

  public final Button cancel;

  public final Button confirm;

  /**
   * A child missing from the layout leaves its field null here rather than failing.
   */
  private ReviewDialogBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.addReview = rootView.findViewById(R.id.add_review);
    this.editContainer = rootView.findViewById(R.id.edit_container);
    this.inputText = rootView.findViewById(R.id.input_text);
    this.counterText = rootView.findViewById(R.id.counter_text);
    this.cancel = rootView.findViewById(R.id.cancel);
    this.confirm = rootView.findViewById(R.id.confirm);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must add the root to its dialog; the
    // cast expects the layout's root to be a LinearLayout.
    View root = inflater.inflate(R.layout.review_dialog, null, false);
    return new ReviewDialogBinding((LinearLayout) root);
  }
}
