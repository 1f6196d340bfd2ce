/*
 * Holds typed references to the children of an inflated annotation-editing layout so callers can
 * reach them without repeated lookups. A caller either inflates the layout through one of the
 * inflate overloads or passes an already inflated view to bind. Both paths end in bind, which
 * resolves every child by ID and calls the private constructor only if all of them are found. The
 * resulting object only stores references and exposes the root as a FrameLayout through getRoot.
 */
package app.ui.binding2;

import resources.ids.main.LayoutIds;
import resources.ids.main.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.huajia.annotation.ui.AnnotationView;
import com.netease.huajia.composable_view.seekbar.NoPaddingSeekBar;

/**
 * Every public field is final and non-null once an instance exists, because bind never reaches the
 * constructor while a child is missing.
 */
public final class AnnotationLayoutBinding implements androidx.viewbinding.ViewBinding {

  /**
   * Root of the inflated hierarchy, kept private and returned by getRoot; bind casts it to
   * FrameLayout, so a root of another type fails with a ClassCastException.
   */
  private final FrameLayout rootView;

  public final AnnotationView annotationView;

  public final ImageView edit;

  public final ImageView arrow;

  public final LinearLayout sizeLayout;

  public final RecyclerView listView;

  public final ComposeView composeHeader;

  /**
   * Declared as plain View, so bind stores whatever view carries this ID without a cast.
   */
  public final View divider;

  public final ImageView num;

  public final ComposeView contentLayout;

  public final LinearLayout blurOptionLayout;

  public final ImageView text;

  public final ImageView rectangle;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ConstraintLayout menuLayout;

  public final NoPaddingSeekBar seekBar;

  public final TextView valueText;

  public final ImageView undo;

  public final ImageView redo;

  public final FrameLayout paintSizeLayout;

  public final ImageView sizeIcon;

  public final ImageView blur;

  public final ComposeView composePanel;

  public final ImageView mosaic;

  /**
   * Only bind calls this, after every lookup has succeeded; the argument order must match the call
   * at the end of bind, since many parameters share a type and a swap would still compile but bind
   * the wrong views.
   */
  private AnnotationLayoutBinding(FrameLayout rootView, AnnotationView annotationView,
      ImageView edit, ImageView arrow, LinearLayout sizeLayout, RecyclerView listView,
      ComposeView composeHeader,
      View divider, ImageView num, ComposeView contentLayout, LinearLayout blurOptionLayout,
      ImageView text, ImageView rectangle, TextView titleText,
      TextView subtitleText, ConstraintLayout menuLayout, NoPaddingSeekBar seekBar, TextView valueText,
      ImageView undo, ImageView redo, FrameLayout paintSizeLayout, ImageView sizeIcon,
      ImageView blur, ComposeView composePanel, ImageView mosaic) {
    this.rootView = rootView;
    this.annotationView = annotationView;
    this.edit = edit;
    this.arrow = arrow;
    this.sizeLayout = sizeLayout;
    this.listView = listView;
    this.composeHeader = composeHeader;
    this.divider = divider;
    this.num = num;
    this.contentLayout = contentLayout;
    this.blurOptionLayout = blurOptionLayout;
    this.text = text;
    this.rectangle = rectangle;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.menuLayout = menuLayout;
    this.seekBar = seekBar;
    this.valueText = valueText;
    this.undo = undo;
    this.redo = redo;
    this.paintSizeLayout = paintSizeLayout;
    this.sizeIcon = sizeIcon;
    this.blur = blur;
    this.composePanel = composePanel;
    this.mosaic = mosaic;
  }

  /**
   * Returns the same view that was passed to bind, typed as FrameLayout.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  public static AnnotationLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater so it returns the layout's own root rather than the parent,
   * which is what bind needs; the parent still supplies layout parameters, and attaching happens
   * afterwards with addView. When attachToParent is true, parent must be non-null, or addView is
   * called on null and throws a NullPointerException.
   */
  public static AnnotationLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.layoutId1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only on views produced by inflate; each lookup
   * searches the descendants of rootView by ID, and the cast on each result throws
   * ClassCastException if the found view has a different type.
   */
  public static AnnotationLayoutBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with break;
    // because id is assigned before every lookup, after a break it still holds the ID of the view
    // that was missing.
    missingId: {
      // Lookups run in this fixed order, so if both this view and a later child are missing, only
      // this ID appears in the message.
      id = ViewIds.viewId1;
      AnnotationView annotationView = (AnnotationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (annotationView == null) {
        break missingId;
      }

      id = ViewIds.viewId2;
      ImageView edit = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = ViewIds.viewId3;
      ImageView arrow = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = ViewIds.viewId4;
      LinearLayout sizeLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId5;
      RecyclerView listView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.viewId6;
      ComposeView composeHeader = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (composeHeader == null) {
        break missingId;
      }

      id = ViewIds.viewId7;
      // No cast here because the field type is View, so any view type with this ID is accepted.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.viewId8;
      ImageView num = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      // viewId9 and viewId10 are not looked up in this layout; SearchLayoutBinding resolves them
      // as its search input and image.
      id = ViewIds.viewId11;
      ComposeView contentLayout = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId12;
      LinearLayout blurOptionLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blurOptionLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId13;
      ImageView text = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.viewId14;
      ImageView rectangle = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rectangle == null) {
        break missingId;
      }

      id = ViewIds.viewId15;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.viewId16;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.viewId17;
      ConstraintLayout menuLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId18;
      NoPaddingSeekBar seekBar = (NoPaddingSeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ViewIds.viewId19;
      TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.viewId20;
      ImageView undo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (undo == null) {
        break missingId;
      }

      id = ViewIds.viewId21;
      ImageView redo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (redo == null) {
        break missingId;
      }

      id = ViewIds.viewId22;
      FrameLayout paintSizeLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paintSizeLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId23;
      ImageView sizeIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sizeIcon == null) {
        break missingId;
      }

      id = ViewIds.viewId24;
      ImageView blur = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      // The same ID is looked up by SearchLayoutBinding for its composeBar, so both layouts use it
      // for a ComposeView.
      id = ViewIds.viewId25;
      ComposeView composePanel = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (composePanel == null) {
        break missingId;
      }

      id = ViewIds.viewId26;
      ImageView mosaic = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (mosaic == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root cast runs last, so a root of
      // the wrong type surfaces as ClassCastException rather than as a missing-view error.
      return new AnnotationLayoutBinding((FrameLayout) rootView, annotationView, edit,
          arrow, sizeLayout, listView, composeHeader, divider, num,
          contentLayout, blurOptionLayout, text, rectangle, titleText, subtitleText, menuLayout,
          seekBar, valueText, undo, redo, paintSizeLayout, sizeIcon, blur,
          composePanel, mosaic);
    }
    // Converts the numeric ID into its package:type/entry resource name for the message;
    // getResourceName throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is signalled by throwing rather than by returning null, so callers never
    // receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
