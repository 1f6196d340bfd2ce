/*
 * Collects the views of the red_envelope_editor layout behind typed fields. inflate creates the
 * tree and passes its root to bind. bind searches for each required child by id in a fixed order,
 * builds a nested IncludedControlsBinding from the toolbarLayout child, and hands all results to
 * the private constructor. Four fields are stored under names other than their ids, so matching
 * fields to the layout means reading bind rather than the field list. Any child not found ends
 * bind with a NullPointerException naming that id.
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

import com.netease.huajia.physical_editor.ui.red_envelope.RedEnvelopeEditorView;

import com.netease.huajia.R;

/**
 * Holds the views of the red envelope editor layout, all required, with the toolbar as a nested
 * binding.
 * The fields the red envelope editor's fragment names are bound under its names (the list envelopeList, the title
 * titleText, container, the size tip footerBinding), plus its menus.
 */
public final class RedEnvelopeEditorBinding implements ViewBinding {
  /**
   * Root as cast in bind; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomLeftText;

  @NonNull
  public final TextView bottomRightText;

  @NonNull
  public final TextView bottomTipText;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View bottomSpace;

  /**
   * Bound from the itemsTitle id.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Bound from the containerLayout id, not from one named container.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Bound from the itemList id.
   */
  @NonNull
  public final RecyclerView envelopeList;

  @NonNull
  public final View topView;

  @NonNull
  public final View topSpace;

  /**
   * A ConstraintLayout child found by its own editorLayout id, separate from both the root and
   * container.
   */
  @NonNull
  public final ConstraintLayout editorLayout;

  /**
   * The view with this id must be a RedEnvelopeEditorView. A view of another class makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final RedEnvelopeEditorView redEnvelopeEditorView;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final ConstraintLayout itemsLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView rightLabel;

  /**
   * Nested binding built in bind from the view with id toolbarLayout.
   */
  @NonNull
  public final IncludedControlsBinding footerBinding;

  // The menus the fragment names.
  @NonNull
  public final View menuLayout, subMenuLayout, menuListLeftShadow, menuListRightShadow;

  /**
   * bind checks these after the two menu shadow views, in declaration order with borderTemplate
   * last. The first absent one is the one named in the message.
   */
  @NonNull
  public final TextView cancel, apply, replaceImage, editImage, borderTemplate;

  /**
   * Parameters keep the layout's id names while fields take others: itemsTitle to titleText,
   * containerLayout to container, itemList to envelopeList, toolbarLayout to footerBinding. The
   * constructor stores arguments by position without checking them.
   */
  private RedEnvelopeEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomLeftText, @NonNull TextView bottomRightText,
      @NonNull TextView bottomTipText, @NonNull View bottomView, @NonNull View bottomSpace,
      @NonNull TextView itemsTitle, @NonNull ConstraintLayout containerLayout,
      @NonNull RecyclerView itemList, @NonNull View topView, @NonNull View topSpace,
      @NonNull ConstraintLayout editorLayout, @NonNull RedEnvelopeEditorView redEnvelopeEditorView,
      @NonNull TextView leftLabel, @NonNull ConstraintLayout itemsLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull TextView rightLabel,
      @NonNull IncludedControlsBinding toolbarLayout,
      @NonNull View menuLayout, @NonNull View subMenuLayout, @NonNull View menuListLeftShadow,
      @NonNull View menuListRightShadow, @NonNull TextView cancel, @NonNull TextView apply,
      @NonNull TextView replaceImage, @NonNull TextView editImage,
      @NonNull TextView borderTemplate) {
    this.rootView = rootView;
    this.bottomLeftText = bottomLeftText;
    this.bottomRightText = bottomRightText;
    this.bottomTipText = bottomTipText;
    this.bottomView = bottomView;
    this.bottomSpace = bottomSpace;
    // Stores whatever was found under itemsTitle, so renaming this field does not change which
    // view is found.
    this.titleText = itemsTitle;
    this.container = containerLayout;
    this.envelopeList = itemList;
    this.topView = topView;
    this.topSpace = topSpace;
    this.editorLayout = editorLayout;
    this.redEnvelopeEditorView = redEnvelopeEditorView;
    this.leftLabel = leftLabel;
    this.itemsLayout = itemsLayout;
    this.headerLayout = headerLayout;
    this.rightLabel = rightLabel;
    this.footerBinding = toolbarLayout;
    this.menuLayout = menuLayout;
    this.subMenuLayout = subMenuLayout;
    this.menuListLeftShadow = menuListLeftShadow;
    this.menuListRightShadow = menuListRightShadow;
    this.cancel = cancel;
    this.apply = apply;
    this.replaceImage = replaceImage;
    this.editImage = editImage;
    this.borderTemplate = borderTemplate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedEnvelopeEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so parent only supplies layout params; the optional attach happens below.
    View root = inflater.inflate(R.layout.red_envelope_editor, parent, false);
    if (attachToParent) {
      // parent must be non-null here. The root is attached before bind runs, so a failed bind
      // leaves it in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedEnvelopeEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block and its id is reported.
    int id;
    // On a break, id still names the failed lookup. For example, if every view up to editorLayout
    // is found but redEnvelopeEditorView is not, the message names R.id.redEnvelopeEditorView.
    missingId: {
      id = R.id.bottomLeftText;
      // findChildViewById searches below rootView and returns null when no view has the id.
      TextView bottomLeftText = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftText == null) {
        break missingId;
      }

      id = R.id.bottomRightText;
      TextView bottomRightText = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightText == null) {
        break missingId;
      }

      id = R.id.bottomTipText;
      TextView bottomTipText = ViewBindings.findChildViewById(rootView, id);
      if (bottomTipText == null) {
        break missingId;
      }

      id = R.id.bottomView;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.bottomSpace;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.itemsTitle;
      TextView itemsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemsTitle == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.topSpace;
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.editorLayout;
      ConstraintLayout editorLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorLayout == null) {
        break missingId;
      }

      id = R.id.redEnvelopeEditorView;
      RedEnvelopeEditorView redEnvelopeEditorView = ViewBindings.findChildViewById(rootView, id);
      if (redEnvelopeEditorView == null) {
        break missingId;
      }

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.itemsLayout;
      ConstraintLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.rightLabel;
      TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Made right after toolbarLayout is found, before menuLayout and the remaining ids are
      // searched for.
      IncludedControlsBinding binding_toolbarLayout = IncludedControlsBinding.bind(toolbarLayout);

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

      // Both shadow views are required like the rest, so a layout without either one fails bind
      // even though they are plain Views.
      id = R.id.menuListLeftShadow;
      View menuListLeftShadow = ViewBindings.findChildViewById(rootView, id);
      if (menuListLeftShadow == null) {
        break missingId;
      }

      id = R.id.menuListRightShadow;
      View menuListRightShadow = ViewBindings.findChildViewById(rootView, id);
      if (menuListRightShadow == null) {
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

      // The final lookup; it is reached only when every other child was found.
      id = R.id.borderTemplate;
      TextView borderTemplate = ViewBindings.findChildViewById(rootView, id);
      if (borderTemplate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. The arguments
      // must follow the constructor's order, since they are matched by position.
      return new RedEnvelopeEditorBinding((ConstraintLayout) rootView, bottomLeftText,
          bottomRightText, bottomTipText, bottomView, bottomSpace, itemsTitle, containerLayout,
          itemList, topView, topSpace, editorLayout, redEnvelopeEditorView, leftLabel, itemsLayout,
          headerLayout, rightLabel, binding_toolbarLayout,
          menuLayout, subMenuLayout, menuListLeftShadow, menuListRightShadow, cancel, apply, replaceImage, editImage, borderTemplate);
    }
    // Turns the failed id into its resource name. Resources.NotFoundException is thrown from here
    // instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
