/*
 * Wraps an inflated phone_case_editor layout so callers reach its views through typed fields
 * instead of repeated lookups. inflate builds the view tree and hands its root to bind. bind looks
 * up each required child by id, wraps the toolbarLayout child in a nested IncludedControlsBinding,
 * and only then calls the private constructor. Several fields are stored under names other than
 * the ids they come from, so the id to search for in the layout is the one written in bind, not
 * the field name.
 */
package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.physical_editor.ui.phone_case.PhoneCaseEditorView;

import com.netease.huajia.R;

/**
 * Holds the views of the phone case editor layout, each looked up once by id so callers never
 * search the tree again. Every field is required: bind fails rather than leave one null.
 * The fields the phone case editor's fragment names are bound under its names (phoneCaseEditorContainer,
 * phoneCaseEditorView, listView, the title countText, the size tip footerBinding), plus its menus.
 */
public final class PhoneCaseEditorBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the ConstraintLayout it was cast to; getRoot hands back this
   * same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomLeftText;

  @NonNull
  public final TextView bottomTipText;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View bottomSpace;

  /**
   * Bound from the itemsTitle id, not from an id named countText.
   */
  @NonNull
  public final TextView countText;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Bound from the itemList id.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * Bound from the previewLayout id.
   */
  @NonNull
  public final FrameLayout phoneCaseEditorContainer;

  /**
   * Bound from the previewView id. If the view with that id is of another class, the typed
   * assignment in bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final PhoneCaseEditorView phoneCaseEditorView;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView rightLabel;

  /**
   * Holds the IncludedControlsBinding that bind builds from the view with id toolbarLayout, not
   * that view itself.
   */
  @NonNull
  public final IncludedControlsBinding footerBinding;

  // The menus the fragment names.
  @NonNull
  public final View menuLayout, subMenuLayout;

  /**
   * Looked up last in bind, in the order cancel, apply, replaceImage, editImage. If several are
   * absent, the message names the first one checked.
   */
  @NonNull
  public final TextView cancel, apply, replaceImage, editImage;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views it has
   * already checked for null. The constructor checks nothing itself.
   */
  private PhoneCaseEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomLeftText, @NonNull TextView bottomTipText,
      @NonNull View bottomView, @NonNull View bottomSpace, @NonNull TextView itemsTitle,
      @NonNull ConstraintLayout containerLayout, @NonNull RecyclerView itemList,
      @NonNull FrameLayout previewLayout, @NonNull PhoneCaseEditorView previewView,
      @NonNull TextView leftLabel, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView rightLabel, @NonNull IncludedControlsBinding toolbarLayout,
      @NonNull View menuLayout, @NonNull View subMenuLayout, @NonNull TextView cancel,
      @NonNull TextView apply, @NonNull TextView replaceImage, @NonNull TextView editImage) {
    this.rootView = rootView;
    this.bottomLeftText = bottomLeftText;
    this.bottomTipText = bottomTipText;
    this.bottomView = bottomView;
    this.bottomSpace = bottomSpace;
    // Parameter and field names differ here and below (itemsTitle to countText, itemList to
    // listView, previewLayout and previewView to the phoneCaseEditor fields, toolbarLayout to
    // footerBinding). The call in bind matches arguments by position, so reordering parameters of
    // one type would still compile and swap views.
    this.countText = itemsTitle;
    this.containerLayout = containerLayout;
    this.listView = itemList;
    this.phoneCaseEditorContainer = previewLayout;
    this.phoneCaseEditorView = previewView;
    this.leftLabel = leftLabel;
    this.headerLayout = headerLayout;
    this.rightLabel = rightLabel;
    this.footerBinding = toolbarLayout;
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
  public static PhoneCaseEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent supply the root's layout params without adding
    // it. Adding is done by hand below.
    View root = inflater.inflate(R.layout.phone_case_editor, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null because addView is called on it. The
      // root is added before bind checks its children, so a failing bind leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneCaseEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block and its id is reported.
    int id;
    // id is written before each lookup and read after the block, so on a break it still holds the
    // id that failed. For example, with bottomLeftText found and bottomTipText absent, the message
    // names R.id.bottomTipText.
    missingId: {
      id = R.id.bottomLeftText;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id.
      TextView bottomLeftText = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftText == null) {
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

      id = R.id.previewLayout;
      FrameLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.previewView;
      PhoneCaseEditorView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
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
      // Built as soon as toolbarLayout is found, so whatever IncludedControlsBinding.bind does
      // with that view happens before menuLayout and the later ids are checked.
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

      // Reached only when every lookup above returned non-null. The cast throws ClassCastException
      // if the layout's root is not a ConstraintLayout, even though all children were found.
      return new PhoneCaseEditorBinding((ConstraintLayout) rootView, bottomLeftText, bottomTipText,
          bottomView, bottomSpace, itemsTitle, containerLayout, itemList, previewLayout, previewView,
          leftLabel, headerLayout, rightLabel, binding_toolbarLayout,
          menuLayout, subMenuLayout, cancel, apply, replaceImage, editImage);
    }
    // getResourceName turns the numeric id into its resource name for the message. For an id these
    // resources do not know, it throws Resources.NotFoundException, which then surfaces instead.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: it either returns a full binding or throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
