/*
 * Binds a post input screen whose KeyboardLayout root holds an icon, a label, an input panel, a
 * footer, an empty view, a list and a count text. The inflate overloads inflate
 * R.layout.post_input_layout and pass its root to bind. bind looks up seven children by id in
 * order and builds the binding only if all of them exist. The first absent child ends bind with a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.netease.huajia.ui.views.EmptyView;
import com.netease.huajia.ui.views.KeyboardLayout;
import com.netease.huajia.ui.views.PostInputPanel;

public final class PostInputBinding implements ViewBinding {
  @NonNull
  private final KeyboardLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final PostInputPanel inputPanel;

  /**
   * The root itself, assigned without a lookup, so this field and getRoot() return the same view.
   */
  @NonNull
  public final KeyboardLayout keyboardLayout;

  /**
   * Typed as plain View, so any view with R.id.footerView satisfies the lookup.
   */
  @NonNull
  public final View footerView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView countView;

  private PostInputBinding(@NonNull KeyboardLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView labelView, @NonNull PostInputPanel inputPanel,
      @NonNull KeyboardLayout keyboardLayout, @NonNull View footerView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView listView, @NonNull TextView countView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelView = labelView;
    this.inputPanel = inputPanel;
    this.keyboardLayout = keyboardLayout;
    this.footerView = footerView;
    this.emptyView = emptyView;
    this.listView = listView;
    this.countView = countView;
  }

  @Override
  @NonNull
  public KeyboardLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields the layout root with layout params that fit
    // the parent. Attaching happens next, so bind still gets that root.
    View root = inflater.inflate(R.layout.post_input_layout, parent, false);
    // If this flag is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.inputPanel;
      PostInputPanel inputPanel = ViewBindings.findChildViewById(rootView, id);
      if (inputPanel == null) {
        break missingId;
      }

      // Runs after three lookups. If iconView, labelView and inputPanel were all found, a root of
      // another type throws ClassCastException here.
      KeyboardLayout keyboardLayout = (KeyboardLayout) rootView;

      id = R.id.footerView;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.countView;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      return new PostInputBinding((KeyboardLayout) rootView, iconView, labelView, inputPanel,
          keyboardLayout, footerView, emptyView, listView, countView);
    }
    // If, say, only R.id.countView is absent, id was set to it just before the break, so the
    // message names the countView entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
