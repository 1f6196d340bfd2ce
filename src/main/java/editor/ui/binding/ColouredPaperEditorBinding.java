/*
 * Provides typed access to the views of the selbetor layout, whose editing surface is a
 * ColouredPaperEditorView. inflate turns the layout into a view tree and passes its root to bind;
 * bind works just as well on a root inflated by other means. bind resolves each required view
 * below the root in a set order, and the first failed lookup aborts with a NullPointerException
 * carrying that view's resource name. A returned binding therefore always has all of its public
 * fields filled, and being final they keep pointing at the same views.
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

import com.netease.huajia.physical_editor.ui.coloured_paper.ColouredPaperEditorView;

import com.netease.huajia.R;

/**
 * Typed handles to the views of the selbetor layout. All fields are non-null once
 * bind has returned.
 */
public final class ColouredPaperEditorBinding implements ViewBinding {
  /**
   * Set from the view given to bind after a cast to ConstraintLayout; that cast is the last step
   * and fails with ClassCastException for another root type.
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
   * Filled from the colouredPaperEditorView id, which is the third lookup in bind.
   */
  @NonNull
  public final ColouredPaperEditorView colouredPaperView;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView hintView;

  /**
   * The IncludedControlsBinding for the view with the includedControls id, bound inside bind
   * rather than by the caller.
   */
  @NonNull
  public final IncludedControlsBinding includedBinding;

  /**
   * Filled from the listView id.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  // The menus the coloured paper editor's fragment names: replace and adjust the image with the flip/reset list, and
  // while adjusting, cancel and apply.
  @NonNull
  public final View menuLayout, subMenuLayout;

  /**
   * Required like every other field; a layout lacking any of these four ids cannot be bound.
   */
  @NonNull
  public final TextView replaceImage, editImage, cancel, apply;

  /**
   * Positional arguments in an order unlike bind's lookups. Adjacent parameters of the same type
   * mean a swapped argument compiles, so any change here must be matched in the call at the end of
   * bind.
   */
  private ColouredPaperEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView descriptionView, @NonNull View dividerBottom, @NonNull View dividerTop,
      @NonNull ColouredPaperEditorView editorView, @NonNull ConstraintLayout footerLayout,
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
    this.colouredPaperView = editorView;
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
   * Inflates selbetor and binds it. A true attachToParent with a null parent throws a
   * NullPointerException at addView.
   */
  @NonNull
  public static ColouredPaperEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout params; the attach, when
    // asked for, is done once by addView.
    View root = inflater.inflate(R.layout.selbetor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs whether or not the root was attached, and the binding's getRoot returns this
    // same inflated view.
    return bind(root);
  }

  /**
   * Views are located with ViewBindings.findChildViewById, which searches the descendants of
   * rootView and not rootView itself.
   */
  @NonNull
  public static ColouredPaperEditorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing required view.
    int id;
    // A break carries control past the block with id holding the failed lookup. With actionView
    // and descriptionView present and colouredPaperEditorView absent, the message names that id.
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

      // The match is cast without a check, so a view of another class under this id throws
      // ClassCastException rather than counting as missing.
      id = R.id.colouredPaperEditorView;
      ColouredPaperEditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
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
      // The include is bound as soon as its root is found; anything IncludedControlsBinding.bind
      // raises surfaces before the later ids are checked.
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

      // Reached only when every lookup above returned a view, so all constructor arguments are
      // non-null.
      return new ColouredPaperEditorBinding((ConstraintLayout) rootView, actionView, contentLayout,
          descriptionView, dividerBottom, dividerTop, editorView, footerLayout, hintView,
          binding_includedControls, listView, subtitleView, titleView, menuLayout, subMenuLayout,
          replaceImage, editImage, cancel, apply);
    }
    // Turns the failing numeric id into its package:type/name form for the message; this runs only
    // on failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
