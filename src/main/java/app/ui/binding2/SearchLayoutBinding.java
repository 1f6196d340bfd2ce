/*
 * Holds typed references to the four children of the search layout: a list, a text input, an image
 * and a ComposeView. Both inflate overloads end in bind, which resolves each child by ID and
 * builds the binding only when all four are present; otherwise it throws with the resource name of
 * the first missing ID.
 */
package app.ui.binding2;

import resources.ids.main.LayoutIds;
import resources.ids.main.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Instances exist only through bind, so every public field is non-null.
 */
public final class SearchLayoutBinding implements androidx.viewbinding.ViewBinding {

  private final ConstraintLayout rootView;

  public final RecyclerView recyclerView;

  public final EditText searchInput;

  public final ImageView image;

  public final ComposeView composeBar;

  private SearchLayoutBinding(ConstraintLayout rootView, RecyclerView recyclerView,
      EditText searchInput, ImageView image, ComposeView composeBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.image = image;
    this.composeBar = composeBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SearchLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the layout's own root is returned for bind, then attaches it
   * with addView; parent must be non-null when attachToParent is true.
   */
  public static SearchLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.layoutId2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchLayoutBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup, so after a break it names the missing view; the order
    // recyclerView, searchInput, image, composeBar decides which ID is reported when several are
    // absent.
    missingId: {
      id = ViewIds.viewId5;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.viewId9;
      EditText searchInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.viewId10;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The same ID that AnnotationLayoutBinding binds as composePanel, here expected to be a
      // ComposeView as well.
      id = ViewIds.viewId25;
      ComposeView composeBar = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (composeBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found; a different root
      // type throws ClassCastException.
      return new SearchLayoutBinding((ConstraintLayout) rootView, recyclerView, searchInput,
          image, composeBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
