/*
 * Gives typed access to the progress_card layout: a FrameLayout root with title, subtitle, left
 * and right TextViews, a cover ImageView and a ProgressView. Either inflate overload inflates the
 * layout, attaches it to a parent only when asked, and passes the root to bind. Bind looks up the
 * six children in a fixed order and builds the binding only if all are present; otherwise it
 * throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.huajia.ui.views.ProgressView;
import res.Layouts;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressCardBinding2 implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView titleText;

  public final ImageView coverImage;

  public final TextView subtitleText;

  /**
   * This is a ProgressView rather than a plain widget, so the layout's progress_view element must
   * be of that type or bind fails with ClassCastException at the lookup.
   */
  public final ProgressView progressView;

  public final TextView leftText;

  public final TextView rightText;

  private ProgressCardBinding2(FrameLayout rootView, TextView titleText,
      ImageView coverImage, TextView subtitleText,
      ProgressView progressView, TextView leftText,
      TextView rightText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.coverImage = coverImage;
    this.subtitleText = subtitleText;
    this.progressView = progressView;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ProgressCardBinding2 inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static ProgressCardBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the FrameLayout root itself and not parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(Layouts.progress_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressCardBinding2 bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookups run from the title through the cover, subtitle, progress view, left text and right
    // text, and the first null breaks out with id still set to that ID. For example, a card with
    // no progress_view reports progress_view and skips both side texts.
    missingId: {
      id = ViewIds.secondary_action;
      // The title is the child with the secondary_action ID, so the layout must give its title
      // TextView that ID; the view found there must be a TextView or the assignment throws
      // ClassCastException.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewIds.progress_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = ViewIds.progress_left_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = ViewIds.progress_right_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The arguments follow the constructor's positional order; four of them are TextViews, so a
      // swapped pair would compile but bind the wrong views.
      return new ProgressCardBinding2((FrameLayout) rootView, titleText, coverImage, subtitleText,
          progressView, leftText, rightText);
    }
    // getResourceName turns the ID of the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
