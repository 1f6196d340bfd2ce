/*
 * Gives typed access to the views of the pvc_card_editor layout. inflate builds the tree and
 * passes its root to bind. bind finds each required child by id in a fixed order, wraps the
 * toolbarLayout child in an IncludedControlsBinding, and passes everything to the private
 * constructor. A child that cannot be found ends bind with a NullPointerException naming its id.
 * Each field here carries the same name as the id bind looks it up by.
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

import com.netease.huajia.physical_editor.ui.pvc_card.PvcCardEditorView;

import com.netease.huajia.R;

/**
 * Every instance has all fields non-null, because the only constructor is private and is called
 * from bind after each lookup succeeded.
 */
public final class PvcCardEditorBinding implements ViewBinding {
  /**
   * Root passed to bind, stored as the ConstraintLayout it was cast to.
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

  @NonNull
  public final TextView itemsTitle;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final View topView;

  @NonNull
  public final View topSpace;

  /**
   * Looked up by its own class, so a view with this id of any other class makes bind throw
   * ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public final PvcCardEditorView pvcCardEditorView;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final ConstraintLayout itemsLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView rightLabel;

  /**
   * Holds the nested binding that bind builds from the toolbarLayout view, not the view itself.
   */
  @NonNull
  public final IncludedControlsBinding toolbarLayout;

  // The menus the fragment names.
  @NonNull
  public final View menuLayout, subMenuLayout;

  /**
   * Looked up last in bind, in this order. If several are absent, the message names cancel, the
   * first one checked.
   */
  @NonNull
  public final TextView cancel, apply, replaceImage, editImage;

  /**
   * Arguments are stored by position with no checks of their own. Neighbouring parameters share
   * types (the runs of View and TextView), so a swapped argument in bind would compile and bind
   * the wrong view.
   */
  private PvcCardEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomLeftText, @NonNull TextView bottomRightText,
      @NonNull TextView bottomTipText, @NonNull View bottomView, @NonNull View bottomSpace,
      @NonNull TextView itemsTitle, @NonNull ConstraintLayout containerLayout,
      @NonNull RecyclerView itemList, @NonNull View topView, @NonNull View topSpace,
      @NonNull PvcCardEditorView pvcCardEditorView, @NonNull TextView leftLabel,
      @NonNull ConstraintLayout itemsLayout, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView rightLabel, @NonNull IncludedControlsBinding toolbarLayout,
      @NonNull View menuLayout, @NonNull View subMenuLayout, @NonNull TextView cancel,
      @NonNull TextView apply, @NonNull TextView replaceImage, @NonNull TextView editImage) {
    this.rootView = rootView;
    this.bottomLeftText = bottomLeftText;
    this.bottomRightText = bottomRightText;
    this.bottomTipText = bottomTipText;
    this.bottomView = bottomView;
    this.bottomSpace = bottomSpace;
    this.itemsTitle = itemsTitle;
    this.containerLayout = containerLayout;
    this.itemList = itemList;
    this.topView = topView;
    this.topSpace = topSpace;
    this.pvcCardEditorView = pvcCardEditorView;
    this.leftLabel = leftLabel;
    this.itemsLayout = itemsLayout;
    this.headerLayout = headerLayout;
    this.rightLabel = rightLabel;
    this.toolbarLayout = toolbarLayout;
    this.menuLayout = menuLayout;
    this.subMenuLayout = subMenuLayout;
    this.cancel = cancel;
    this.apply = apply;
    this.replaceImage = replaceImage;
    this.editImage = editImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PvcCardEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies the root's layout params because attach is false here;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.pvc_card_editor, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The view is added before bind checks
      // its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PvcCardEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block and its id is reported.
    int id;
    // The labelled block is left either by the return at its end or by a break, and only a break
    // reaches the code after it. There, id still holds the last id assigned. For example, if
    // bottomLeftText through itemList were found and topView was not, it holds R.id.topView.
    missingId: {
      id = R.id.bottomLeftText;
      // findChildViewById returns null when no view below rootView carries this id.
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

      id = R.id.pvcCardEditorView;
      PvcCardEditorView pvcCardEditorView = ViewBindings.findChildViewById(rootView, id);
      if (pvcCardEditorView == null) {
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
      // Runs right after the toolbarLayout check succeeds, so the nested binding exists before
      // menuLayout is searched for.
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

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      // This happens only after every child was found.
      return new PvcCardEditorBinding((ConstraintLayout) rootView, bottomLeftText, bottomRightText,
          bottomTipText, bottomView, bottomSpace, itemsTitle, containerLayout, itemList, topView,
          topSpace, pvcCardEditorView, leftLabel, itemsLayout, headerLayout, rightLabel,
          binding_toolbarLayout, menuLayout, subMenuLayout, cancel, apply, replaceImage, editImage);
    }
    // Converts the failed id to its resource name for the message. An id unknown to these
    // resources makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
