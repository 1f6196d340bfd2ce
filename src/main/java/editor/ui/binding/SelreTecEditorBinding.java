/*
 * Gives typed access to the views of the flash_badge_editor layout, whose editing surface is a
 * SelreTecEditorView. inflate turns the layout into a tree and passes its root to bind, which also
 * works on a root inflated elsewhere. bind resolves the required views in a fixed order, and the
 * first missing one ends it with a NullPointerException naming that id. On success the private
 * constructor fills final fields, so every returned binding has all views set and keeps them.
 */
package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.physical_editor.ui.flash_badge.SelreTecEditorView;

import com.netease.huajia.R;

/**
 * Built only by bind; getRoot exposes the top view, which stays private otherwise.
 */
public final class SelreTecEditorBinding implements ViewBinding {
  /**
   * Set from bind's argument cast to ConstraintLayout; the cast is the final step and fails with
   * ClassCastException for another root type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  /**
   * Named like the badge editor's field but typed SelreTecEditorView; code moving between the two
   * bindings has to respect the type.
   */
  @NonNull
  public final SelreTecEditorView badgeEditorView;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView hintView;

  /**
   * The IncludedControlsBinding created from the includedControls view, not a view itself.
   */
  @NonNull
  public final IncludedControlsBinding includedBinding;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  // The menus the flash badge editor's fragment names: replace and adjust the image with the flip/reset list, and
  // while adjusting, cancel and apply.
  @NonNull
  public final View menuLayout, subMenuLayout;

  /**
   * All four are required; bind fails on the first one missing, in the order replaceImage,
   * editImage, cancel, apply.
   */
  @NonNull
  public final TextView replaceImage, editImage, cancel, apply;

  /**
   * Arguments are positional and ordered differently from bind's lookups. Adjacent parameters
   * frequently share a type, so a swapped pair in the call compiles and stores views in the wrong
   * fields.
   */
  private SelreTecEditorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView descriptionView,
      @NonNull View dividerBottom, @NonNull View dividerTop,
      @NonNull SelreTecEditorView editorView, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView hintView, @NonNull IncludedControlsBinding includedControls,
      @NonNull RecyclerView listView, @NonNull TextView subtitleView,
      @NonNull TextView titleView, @NonNull View menuLayout, @NonNull View subMenuLayout,
      @NonNull TextView replaceImage, @NonNull TextView editImage, @NonNull TextView cancel,
      @NonNull TextView apply) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.contentLayout = contentLayout;
    this.descriptionView = descriptionView;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.badgeEditorView = editorView;
    this.footerLayout = footerLayout;
    this.hintView = hintView;
    this.includedBinding = includedControls;
    this.listView = listView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.menuLayout = menuLayout;
    this.subMenuLayout = subMenuLayout;
    this.replaceImage = replaceImage;
    this.editImage = editImage;
    this.cancel = cancel;
    this.apply = apply;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false, so a non-null parent only supplies layout params, and addView attaches
   * the root once when requested. A true attachToParent with a null parent throws
   * NullPointerException there.
   */
  @NonNull
  public static SelreTecEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.flash_badge_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches below rootView; an id on
   * rootView itself does not count.
   */
  @NonNull
  public static SelreTecEditorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing required view.
    int id;
    // The block's return runs only when nothing is missing. If actionView is found but
    // badgeEditorView is not, id stays R.id.badgeEditorView when control reaches the throw after
    // the block.
    missingId: {
      id = R.id.actionView;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // This editor is found through the same badgeEditorView id used by the badge editor layout,
      // but it must be a SelreTecEditorView here.
      id = R.id.badgeEditorView;
      // The match is cast unchecked, so a view of another class under this id throws
      // ClassCastException rather than the missing-view NullPointerException.
      SelreTecEditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.hintView;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.includedControls;
      View includedControls = ViewBindings.findChildViewById(rootView, id);
      if (includedControls == null) {
        break missingId;
      }
      // The included block is bound before the menu ids are checked, so anything
      // IncludedControlsBinding.bind raises surfaces first.
      IncludedControlsBinding binding_includedControls = IncludedControlsBinding.bind(includedControls);

      id = R.id.menuLayout;
      View menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }
      id = R.id.subMenuLayout;
      View subMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (subMenuLayout == null) {
        break missingId;
      }
      id = R.id.replaceImage;
      TextView replaceImage = ViewBindings.findChildViewById(rootView, id);
      if (replaceImage == null) {
        break missingId;
      }
      id = R.id.editImage;
      TextView editImage = ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.apply;
      TextView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      // Reached only after every lookup has returned a view, so no constructor argument is null.
      return new SelreTecEditorBinding((ConstraintLayout) rootView, actionView, contentLayout,
          descriptionView, dividerBottom, dividerTop, editorView, footerLayout, hintView,
          binding_includedControls, listView, subtitleView, titleView, menuLayout, subMenuLayout,
          replaceImage, editImage, cancel, apply);
    }
    // Converts the failing id to its package:type/name text for the message, and only on this
    // failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
