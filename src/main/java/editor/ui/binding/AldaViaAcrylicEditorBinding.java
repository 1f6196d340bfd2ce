/*
 * Keeps typed references to the views of the edge_covering_acrylic_editor layout so callers reach
 * them without repeated lookups. inflate builds the view tree from that layout and passes its root
 * to bind, and bind can also be called directly on a root that is already inflated. bind looks up
 * each required view below the root in a fixed order. It either returns a binding with every
 * public field set or throws a NullPointerException naming the first id it could not find. Every
 * field is final, so a binding never switches to different views after it is built.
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

import com.netease.huajia.physical_editor.ui.edge_covering_acrylic.AldaViaAcrylicEditorView;

import com.netease.huajia.R;

/**
 * Instances come only from bind through the private constructor; the root stays private and is
 * reached through getRoot.
 */
public final class AldaViaAcrylicEditorBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it receives to ConstraintLayout, so a layout whose
   * top element is another type fails with ClassCastException, and only after all child lookups
   * have succeeded.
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
   * Filled from the view with the acrylicEditorView id; the field name does not follow the id.
   */
  @NonNull
  public final AldaViaAcrylicEditorView aldaViaAcrylicEditorView;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView hintView;

  /**
   * Holds the IncludedControlsBinding built from the view with the includedControls id, not a view
   * itself.
   */
  @NonNull
  public final IncludedControlsBinding specificationTip;

  /**
   * Filled from the listView id.
   */
  @NonNull
  public final RecyclerView toolList;

  @NonNull
  public final TextView subtitleView;

  /**
   * Filled from the titleView id.
   */
  @NonNull
  public final TextView title;

  // The menus the edge-covering acrylic editor's fragment names: replace and adjust the image with the flip/reset
  // list, and while adjusting, cancel and apply.
  @NonNull
  public final View menuLayout, subMenuLayout;

  /**
   * All four text views are required; bind fails if any one of them is absent from the layout.
   */
  @NonNull
  public final TextView replaceImage, editImage, cancel, apply;

  /**
   * Parameters are positional and follow a different order than the lookups in bind. Neighbouring
   * parameters often share a type (TextView, View, ConstraintLayout), so two swapped arguments in
   * the call still compile and wire the wrong view to a field.
   */
  private AldaViaAcrylicEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView descriptionView, @NonNull View dividerBottom, @NonNull View dividerTop,
      @NonNull AldaViaAcrylicEditorView editorView, @NonNull ConstraintLayout footerLayout,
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
    this.aldaViaAcrylicEditorView = editorView;
    this.footerLayout = footerLayout;
    this.hintView = hintView;
    this.specificationTip = includedControls;
    this.toolList = listView;
    this.subtitleView = subtitleView;
    this.title = titleView;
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
   * The layout is inflated with attachToRoot false, so a non-null parent only supplies layout
   * params; attachToParent then adds the root once. A true attachToParent with a null parent
   * throws NullPointerException at addView.
   */
  @NonNull
  public static AldaViaAcrylicEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edge_covering_acrylic_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches the descendants of rootView
   * but does not match rootView itself.
   */
  @NonNull
  public static AldaViaAcrylicEditorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing required view.
    int id;
    // If the block ends in its return, every view was found. A break jumps past it with id still
    // set to the failing lookup: with actionView and descriptionView present but divider_bottom
    // absent, the message names R.id.divider_bottom, whatever else is also missing.
    missingId: {
      id = R.id.actionView;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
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

      // findChildViewById casts to the declared type without checking, so a view with this id that
      // is not an AldaViaAcrylicEditorView throws ClassCastException here instead of being
      // reported as missing.
      id = R.id.acrylicEditorView;
      AldaViaAcrylicEditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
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
      // The included block is bound as soon as its root is found, so anything
      // IncludedControlsBinding.bind raises surfaces before the menu ids are checked.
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

      // Reached only when all lookups returned non-null views, which is what lets every field
      // carry @NonNull.
      return new AldaViaAcrylicEditorBinding((ConstraintLayout) rootView, actionView,
          contentLayout, descriptionView, dividerBottom, dividerTop, editorView, footerLayout,
          hintView, binding_includedControls, listView, subtitleView, titleView, menuLayout, subMenuLayout,
          replaceImage, editImage, cancel, apply);
    }
    // getResourceName turns the numeric id into its package:type/name form, and this happens only
    // on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
