/*
 * Binds two required ComposeViews from a layout inflated directly into a caller-supplied parent,
 * and that parent itself becomes the binding's root.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class ComposePairBinding implements ViewBinding {
  private final View rootView;

  public final ComposeView composeFirst;

  public final ComposeView composeSecond;

  private ComposePairBinding(View rootView, ComposeView composeFirst,
      ComposeView composeSecond) {
    this.rootView = rootView;
    this.composeFirst = composeFirst;
    this.composeSecond = composeSecond;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the two-argument inflate attaches the layout's content to it. bind
   * then searches parent, so getRoot returns parent rather than a new view.
   */
  public static ComposePairBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.compose_pair, parent);
    return bind(parent);
  }

  /**
   * Looks up compose_first, then compose_second. The first one missing ends the block, and its
   * resource name goes into the thrown NullPointerException.
   */
  public static ComposePairBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.compose_first;
      ComposeView composeFirst = ViewBindings.findChildViewById(rootView, id);
      if (composeFirst == null) {
        break missingId;
      }

      id = R.id.compose_second;
      ComposeView composeSecond = ViewBindings.findChildViewById(rootView, id);
      if (composeSecond == null) {
        break missingId;
      }

      return new ComposePairBinding(rootView, composeFirst, composeSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
