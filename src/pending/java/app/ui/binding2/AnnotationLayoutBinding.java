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
 * Holds direct references to every required child of the inflated layout, so callers skip repeated
 * lookups.
 */
public final class AnnotationLayoutBinding implements androidx.viewbinding.ViewBinding {

  /**
   * Root is cast to FrameLayout in bind, so the layout's top element must be a FrameLayout.
   */
  private final FrameLayout rootView;

  public final AnnotationView annotationView;

  public final ImageView firstImage;

  public final ImageView secondImage;

  public final LinearLayout optionsLayout;

  public final RecyclerView listView;

  public final ComposeView composeHeader;

  public final View divider;

  public final ImageView thirdImage;

  public final ComposeView composeFooter;

  public final LinearLayout footerLayout;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ConstraintLayout contentLayout;

  public final NoPaddingSeekBar seekBar;

  public final TextView valueText;

  public final ImageView fourthImage;

  public final ImageView fifthImage;

  public final FrameLayout overlayFrame;

  public final ImageView sixthImage;

  public final ImageView seventhImage;

  public final ComposeView composePanel;

  public final ImageView eighthImage;

  private AnnotationLayoutBinding(FrameLayout rootView, AnnotationView annotationView,
      ImageView firstImage, ImageView secondImage, LinearLayout optionsLayout, RecyclerView listView,
      ComposeView composeHeader,
      View divider, ImageView thirdImage, ComposeView composeFooter, LinearLayout footerLayout,
      ImageView leftIcon, ImageView rightIcon, TextView titleText,
      TextView subtitleText, ConstraintLayout contentLayout, NoPaddingSeekBar seekBar, TextView valueText,
      ImageView fourthImage, ImageView fifthImage, FrameLayout overlayFrame, ImageView sixthImage,
      ImageView seventhImage, ComposeView composePanel, ImageView eighthImage) {
    this.rootView = rootView;
    this.annotationView = annotationView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.optionsLayout = optionsLayout;
    this.listView = listView;
    this.composeHeader = composeHeader;
    this.divider = divider;
    this.thirdImage = thirdImage;
    this.composeFooter = composeFooter;
    this.footerLayout = footerLayout;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.seekBar = seekBar;
    this.valueText = valueText;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.overlayFrame = overlayFrame;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
    this.composePanel = composePanel;
    this.eighthImage = eighthImage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AnnotationLayoutBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so layout params of the root are not resolved against a container.
    return inflate(inflater, null, false);
  }

  public static AnnotationLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflated unattached; attaching happens below so bind runs on the same root either
    // way.
    View root = inflater.inflate(LayoutIds.layoutId1, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AnnotationLayoutBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Leaving this block by break means a lookup failed, with id still holding the view that was
    // missing.
    missingId: {
      // The order of lookups decides which missing view is reported when several are absent.
      id = ViewIds.viewId1;
      AnnotationView annotationView = (AnnotationView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (annotationView == null) {
        break missingId;
      }

      id = ViewIds.viewId2;
      ImageView firstImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ViewIds.viewId3;
      ImageView secondImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ViewIds.viewId4;
      LinearLayout optionsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId5;
      RecyclerView listView = (RecyclerView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.viewId6;
      ComposeView composeHeader = (ComposeView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (composeHeader == null) {
        break missingId;
      }

      id = ViewIds.viewId7;
      View divider = androidx.viewbinding.ViewBindings.a(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.viewId8;
      ImageView thirdImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // Lookups run in field order, not by id number.
      id = ViewIds.viewId11;
      ComposeView composeFooter = (ComposeView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (composeFooter == null) {
        break missingId;
      }

      id = ViewIds.viewId12;
      LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId13;
      ImageView leftIcon = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.viewId14;
      ImageView rightIcon = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.viewId15;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.viewId16;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.viewId17;
      ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId18;
      NoPaddingSeekBar seekBar = (NoPaddingSeekBar) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ViewIds.viewId19;
      TextView valueText = (TextView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.viewId20;
      ImageView fourthImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = ViewIds.viewId21;
      ImageView fifthImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = ViewIds.viewId22;
      FrameLayout overlayFrame = (FrameLayout) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = ViewIds.viewId23;
      ImageView sixthImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = ViewIds.viewId24;
      ImageView seventhImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (seventhImage == null) {
        break missingId;
      }

      id = ViewIds.viewId25;
      ComposeView composePanel = (ComposeView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (composePanel == null) {
        break missingId;
      }

      id = ViewIds.viewId26;
      ImageView eighthImage = (ImageView) androidx.viewbinding.ViewBindings.a(rootView, id);
      if (eighthImage == null) {
        break missingId;
      }

      // Reached only when every lookup found a view.
      return new AnnotationLayoutBinding((FrameLayout) rootView, annotationView, firstImage,
          secondImage, optionsLayout, listView, composeHeader, divider, thirdImage,
          composeFooter, footerLayout, leftIcon, rightIcon, titleText, subtitleText, contentLayout,
          seekBar, valueText, fourthImage, fifthImage, overlayFrame, sixthImage, seventhImage,
          composePanel, eighthImage);
    }
    // id is the last one assigned, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers catching that type also catch a layout
    // mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
