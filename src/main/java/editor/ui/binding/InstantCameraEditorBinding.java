/*
 * Holds typed references to the views of the instant_camera_editor layout. That layout contains
 * two InstantCameraEditorView surfaces, each with its own icon, icon container and label, plus a
 * second footer and second pair of dividers. inflate builds the tree and passes its root to bind,
 * and bind may also be called on a root inflated elsewhere. bind resolves the required views in a
 * fixed order and throws a NullPointerException naming the first absent id. Otherwise it returns a
 * binding whose final fields all stay tied to that tree.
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

import com.netease.huajia.physical_editor.ui.instant_camera.InstantCameraEditorView;

import com.netease.huajia.R;

/**
 * Only bind creates instances, through the private constructor; the root is reached through
 * getRoot.
 */
public final class InstantCameraEditorBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout after all lookups, so another root type fails
   * there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  /**
   * Filled from the cameraEditorView id, not an id named after this field.
   */
  @NonNull
  public final InstantCameraEditorView editorView;

  /**
   * Filled from the cameraEditorView2 id, the second surface, which is looked up separately from
   * editorView.
   */
  @NonNull
  public final InstantCameraEditorView editorView2;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Found under the footerLayout2 id, which bind checks just before footerLayout.
   */
  @NonNull
  public final ConstraintLayout footerLayout2;

  /**
   * Required LinearLayout found under the footerContainer id, looked up after the included
   * controls have been bound.
   */
  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final LinearLayout iconContainer2;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView iconView2;

  @NonNull
  public final TextView hintView;

  /**
   * The IncludedControlsBinding built from the view with the includedControls id, not a plain
   * view.
   */
  @NonNull
  public final IncludedControlsBinding includedControls;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView labelView2;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView timeView;

  /**
   * Filled from the topDividerView id, not divider_top, which supplies dividerTop.
   */
  @NonNull
  public final View dividerTop2;

  /**
   * Filled from the bottomDividerView id, while dividerBottom comes from divider_bottom.
   */
  @NonNull
  public final View dividerBottom2;

  @NonNull
  public final TextView titleView;

  // The menus the fragment names.
  @NonNull
  public final View menuLayout, subMenuLayout;

  /**
   * Five required text views; templateMenu is the last id bind checks, so it is reported only when
   * every other view is present.
   */
  @NonNull
  public final TextView cancel, apply, replaceImage, editImage, templateMenu;

  /**
   * Thirty-three positional parameters whose order differs from the lookups in bind. Many
   * neighbours share a type, such as editorView and editorView2, iconView and iconView2, labelView
   * and labelView2, footerLayout and footerLayout2, and dividerTop2 and dividerBottom2. Swapping
   * one of these pairs in the call compiles and silently exchanges the two views.
   */
  private InstantCameraEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionView, @NonNull TextView captionView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView descriptionView,
      @NonNull View dividerBottom, @NonNull View dividerTop,
      @NonNull InstantCameraEditorView editorView, @NonNull InstantCameraEditorView editorView2,
      @NonNull ConstraintLayout footerLayout, @NonNull ConstraintLayout footerLayout2,
      @NonNull LinearLayout footerContainer, @NonNull LinearLayout iconContainer,
      @NonNull LinearLayout iconContainer2, @NonNull ImageView iconView,
      @NonNull ImageView iconView2, @NonNull TextView hintView,
      @NonNull IncludedControlsBinding includedControls, @NonNull TextView labelView,
      @NonNull TextView labelView2, @NonNull RecyclerView listView, @NonNull TextView subtitleView,
      @NonNull TextView timeView, @NonNull View dividerTop2, @NonNull View dividerBottom2,
      @NonNull TextView titleView, @NonNull View menuLayout, @NonNull View subMenuLayout,
      @NonNull TextView cancel, @NonNull TextView apply, @NonNull TextView replaceImage,
      @NonNull TextView editImage, @NonNull TextView templateMenu) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.captionView = captionView;
    this.contentLayout = contentLayout;
    this.descriptionView = descriptionView;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.editorView = editorView;
    this.editorView2 = editorView2;
    this.footerLayout = footerLayout;
    this.footerLayout2 = footerLayout2;
    this.footerContainer = footerContainer;
    this.iconContainer = iconContainer;
    this.iconContainer2 = iconContainer2;
    this.iconView = iconView;
    this.iconView2 = iconView2;
    this.hintView = hintView;
    this.includedControls = includedControls;
    this.labelView = labelView;
    this.labelView2 = labelView2;
    this.listView = listView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
    this.dividerTop2 = dividerTop2;
    this.dividerBottom2 = dividerBottom2;
    this.titleView = titleView;
    this.menuLayout = menuLayout;
    this.subMenuLayout = subMenuLayout;
    this.cancel = cancel;
    this.apply = apply;
    this.replaceImage = replaceImage;
    this.editImage = editImage;
    this.templateMenu = templateMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A non-null parent only supplies layout params here because attachToRoot is false. A true
   * attachToParent with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static InstantCameraEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.instant_camera_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses ViewBindings.findChildViewById, which searches the descendants of rootView and never
   * matches rootView itself.
   */
  @NonNull
  public static InstantCameraEditorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing required view.
    int id;
    // A break leaves the block with id holding the lookup that failed. With all first-surface
    // views present but cameraEditorView2 absent, the message names cameraEditorView2, and the
    // second-surface views after it are not examined.
    missingId: {
      id = R.id.actionView;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // findChildViewById casts unchecked, so a non-InstantCameraEditorView view under this id
      // throws ClassCastException instead of being reported as missing.
      id = R.id.cameraEditorView;
      InstantCameraEditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      LinearLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.captionView;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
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

      // The second surface has the same type as the first, so its id must be distinct for the two
      // fields to hold different views.
      id = R.id.cameraEditorView2;
      InstantCameraEditorView editorView2 = ViewBindings.findChildViewById(rootView, id);
      if (editorView2 == null) {
        break missingId;
      }

      id = R.id.iconView2;
      ImageView iconView2 = ViewBindings.findChildViewById(rootView, id);
      if (iconView2 == null) {
        break missingId;
      }

      id = R.id.iconContainer2;
      LinearLayout iconContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer2 == null) {
        break missingId;
      }

      id = R.id.labelView2;
      TextView labelView2 = ViewBindings.findChildViewById(rootView, id);
      if (labelView2 == null) {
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

      // Both second dividers use ids unrelated to their field names; renaming them in the layout
      // means changing these lookups.
      id = R.id.topDividerView;
      View dividerTop2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop2 == null) {
        break missingId;
      }

      id = R.id.bottomDividerView;
      View dividerBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom2 == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // Checked before footerLayout, so when both footers are missing the message names
      // footerLayout2.
      id = R.id.footerLayout2;
      ConstraintLayout footerLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout2 == null) {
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
      // The include is bound at this point in the order, so anything IncludedControlsBinding.bind
      // raises surfaces before footerContainer and the menu ids are checked.
      IncludedControlsBinding binding_includedControls = IncludedControlsBinding.bind(includedControls);

      id = R.id.footerContainer;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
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

      // Final lookup; it must succeed before the binding can be built.
      id = R.id.templateMenu;
      TextView templateMenu = ViewBindings.findChildViewById(rootView, id);
      if (templateMenu == null) {
        break missingId;
      }

      // Runs only once every lookup has returned a view, which is what makes each @NonNull field
      // hold.
      return new InstantCameraEditorBinding((ConstraintLayout) rootView, actionView, captionView,
          contentLayout, descriptionView, dividerBottom, dividerTop, editorView, editorView2,
          footerLayout, footerLayout2, footerContainer, iconContainer, iconContainer2, iconView,
          iconView2, hintView, binding_includedControls, labelView, labelView2, listView,
          subtitleView, timeView, dividerTop2, dividerBottom2, titleView, menuLayout, subMenuLayout,
          cancel, apply, replaceImage, editImage, templateMenu);
    }
    // getResourceName gives the failed id's package:type/name text, built only on this failure
    // path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
