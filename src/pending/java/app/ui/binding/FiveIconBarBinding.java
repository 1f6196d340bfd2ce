/*
 * Gives typed access to the five_icon_bar layout: a LinearLayout root holding five ImageViews.
 * Inflate creates the layout, optionally attaches it to a parent, and then calls bind. Bind checks
 * each icon in order from one to five and builds the binding only when every icon is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import res.Layouts;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FiveIconBarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView iconOne;

  public final ImageView iconTwo;

  public final ImageView iconThree;

  public final ImageView iconFour;

  public final ImageView iconFive;

  private FiveIconBarBinding(LinearLayout rootView, ImageView iconOne,
      ImageView iconTwo, ImageView iconThree, ImageView iconFour,
      ImageView iconFive) {
    this.rootView = rootView;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.iconFour = iconFour;
    this.iconFive = iconFive;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FiveIconBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's own root for bind's
    // cast; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(Layouts.five_icon_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FiveIconBarBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // The icons are looked up in fixed order and the first one missing stops the search. For
    // example, if icons one to three exist and bar_icon_four does not, bind throws naming
    // bar_icon_four and never looks up icon five.
    missingId: {
      id = ViewIds.bar_icon_one;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = ViewIds.bar_icon_two;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.bar_icon_three;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ViewIds.bar_icon_four;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = ViewIds.bar_icon_five;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      // The icons are passed in the same positional order as the constructor parameters; since all
      // five are ImageViews, swapping two arguments would still compile.
      return new FiveIconBarBinding((LinearLayout) rootView, iconOne, iconTwo, iconThree, iconFour,
          iconFive);
    }
    // getResourceName turns the numeric ID left in id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
