/*
 * Gives typed fields for the small_card_editor layout. The layout holds two SmallCardEditorView
 * children, leftCardEditor and rightCardEditor, along with first and second groups, each made of
 * an icon, a text and a LinearLayout. inflate builds the tree and passes its root to bind. bind
 * searches for each required child by id in a fixed order, wraps the toolbarLayout child in an
 * IncludedControlsBinding, and calls the private constructor only after all lookups succeed. Each
 * field keeps the name of its id, and the first absent id is named in a NullPointerException.
 */
package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.physical_editor.ui.small_card.SmallCardEditorView;

import com.netease.huajia.R;

/**
 * Instances come only from bind, so every field holds a view that was found and checked non-null.
 */
public final class SmallCardEditorBinding implements ViewBinding {
  /**
   * Root view given to bind, stored as the ConstraintLayout it was cast to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomLeftText;

  /**
   * firstIcon, firstLayout and firstText are separate lookups; bind does not check that the icon
   * and text sit inside firstLayout.
   */
  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView bottomTipText;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final TextView itemsTitle;

  /**
   * Same for the second group: secondIcon, secondLayout and secondText are found independently of
   * one another.
   */
  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView leftLabel;

  /**
   * Both card editors are the same class and are told apart only by id. bind looks up
   * leftCardEditor first, so with both absent the message names leftCardEditor.
   */
  @NonNull
  public final SmallCardEditorView leftCardEditor;

  @NonNull
  public final SmallCardEditorView rightCardEditor;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView rightLabel;

  /**
   * Nested binding built from the toolbarLayout view, not that view itself.
   */
  @NonNull
  public final IncludedControlsBinding toolbarLayout;

  /**
   * Looked up right after the toolbar. A view with this id that is not a LinearLayout makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final LinearLayout bottomBar;

  // The menus the fragment names.
  @NonNull
  public final View menuLayout, subMenuLayout;

  @NonNull
  public final TextView cancel, apply, replaceImage, editImage;

  /**
   * Stores arguments by position without checks. Adjacent parameters of one type, such as
   * leftCardEditor and rightCardEditor, would swap silently if reordered in bind's call.
   */
  private SmallCardEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomLeftText, @NonNull ImageView firstIcon,
      @NonNull LinearLayout firstLayout, @NonNull TextView firstText,
      @NonNull TextView bottomTipText, @NonNull View bottomView, @NonNull View bottomSpace,
      @NonNull TextView itemsTitle, @NonNull ImageView secondIcon,
      @NonNull LinearLayout secondLayout, @NonNull TextView secondText,
      @NonNull ConstraintLayout containerLayout, @NonNull RecyclerView itemList,
      @NonNull TextView leftLabel, @NonNull SmallCardEditorView leftCardEditor,
      @NonNull SmallCardEditorView rightCardEditor, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView rightLabel, @NonNull IncludedControlsBinding toolbarLayout,
      @NonNull LinearLayout bottomBar, @NonNull View menuLayout, @NonNull View subMenuLayout,
      @NonNull TextView cancel, @NonNull TextView apply, @NonNull TextView replaceImage,
      @NonNull TextView editImage) {
    this.rootView = rootView;
    this.bottomLeftText = bottomLeftText;
    this.firstIcon = firstIcon;
    this.firstLayout = firstLayout;
    this.firstText = firstText;
    this.bottomTipText = bottomTipText;
    this.bottomView = bottomView;
    this.bottomSpace = bottomSpace;
    this.itemsTitle = itemsTitle;
    this.secondIcon = secondIcon;
    this.secondLayout = secondLayout;
    this.secondText = secondText;
    this.containerLayout = containerLayout;
    this.itemList = itemList;
    this.leftLabel = leftLabel;
    this.leftCardEditor = leftCardEditor;
    this.rightCardEditor = rightCardEditor;
    this.headerLayout = headerLayout;
    this.rightLabel = rightLabel;
    this.toolbarLayout = toolbarLayout;
    this.bottomBar = bottomBar;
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
  public static SmallCardEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, shapes the root's layout params only, because attach is false; attaching
    // happens below.
    View root = inflater.inflate(R.layout.small_card_editor, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The root is added before bind checks
      // its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmallCardEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block and its id is reported.
    int id;
    // After a break, id holds the failed lookup. For example, with bottomLeftText, firstIcon and
    // firstLayout found and firstText absent, it holds R.id.firstText and the message names it.
    missingId: {
      id = R.id.bottomLeftText;
      // findChildViewById looks below rootView and returns null when no view carries the id.
      TextView bottomLeftText = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftText == null) {
        break missingId;
      }

      // The first group's three lookups run before bottomTipText, so their absence is reported
      // ahead of the bottom texts.
      id = R.id.firstIcon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.firstLayout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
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

      id = R.id.secondIcon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.secondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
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

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.leftCardEditor;
      SmallCardEditorView leftCardEditor = ViewBindings.findChildViewById(rootView, id);
      if (leftCardEditor == null) {
        break missingId;
      }

      id = R.id.rightCardEditor;
      SmallCardEditorView rightCardEditor = ViewBindings.findChildViewById(rootView, id);
      if (rightCardEditor == null) {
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
      // Built immediately after toolbarLayout is found, before bottomBar and the menu ids are
      // checked.
      IncludedControlsBinding binding_toolbarLayout = IncludedControlsBinding.bind(toolbarLayout);

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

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

      // Reached only when all lookups succeeded. The root cast throws ClassCastException for a
      // non-ConstraintLayout root, and arguments must follow the constructor's order.
      return new SmallCardEditorBinding((ConstraintLayout) rootView, bottomLeftText, firstIcon,
          firstLayout, firstText, bottomTipText, bottomView, bottomSpace, itemsTitle, secondIcon,
          secondLayout, secondText, containerLayout, itemList, leftLabel, leftCardEditor,
          rightCardEditor, headerLayout, rightLabel, binding_toolbarLayout, bottomBar,
          menuLayout, subMenuLayout, cancel, apply, replaceImage, editImage);
    }
    // Converts the failed id to its resource name. An id unknown to these resources throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
