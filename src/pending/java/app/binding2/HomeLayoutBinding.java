/*
 * Binds a home layout whose root is a ConstraintLayout to nine typed view references, taking the
 * layout and ids from LayoutRes and IdRes fields. Eight references are found by id under the root,
 * and rootContent is the root itself. inflate attaches the detached view if asked and then calls
 * bind, which throws a NullPointerException naming the first id it cannot find.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.home.ui.view.PublishView;

import app.homeres.IdRes;
import app.homeres.LayoutRes;

public final class HomeLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ComposeView composeHeader;

  public final ComposeView composeBanner;

  public final ComposeView composeSidebar;

  public final TextView titleText;

  public final FrameLayout contentContainer;

  /**
   * This is the same object as rootView, because bind fills it with the cast root instead of a
   * lookup.
   */
  public final ConstraintLayout rootContent;

  public final ComposeView composeFooter;

  public final PublishView publishButton;

  public final ComposeView composeOverlay;

  /**
   * Private, so bind is the only way in, and each looked-up field is non-null when it arrives.
   */
  private HomeLayoutBinding(ConstraintLayout rootView,
      ComposeView composeHeader, ComposeView composeBanner,
      ComposeView composeSidebar, TextView titleText,
      FrameLayout contentContainer, ConstraintLayout rootContent,
      ComposeView composeFooter, PublishView publishButton,
      ComposeView composeOverlay) {
    this.rootView = rootView;
    this.composeHeader = composeHeader;
    this.composeBanner = composeBanner;
    this.composeSidebar = composeSidebar;
    this.titleText = titleText;
    this.contentContainer = contentContainer;
    this.rootContent = rootContent;
    this.composeFooter = composeFooter;
    this.publishButton = publishButton;
    this.composeOverlay = composeOverlay;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeLayoutBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static HomeLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the result as the layout root so that bind can cast it. Attachment
    // goes through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutRes.homeLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeLayoutBinding bind(View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Each id is assigned before its lookup, so a break reports exactly the view that failed. For
    // example, if three ComposeViews are found and titleText is missing, the error reports
    // IdRes.titleText.
    missingId: {
      id = IdRes.composeHeader;
      ComposeView composeHeader = ViewBindings.findChildViewById(rootView, id);
      if (composeHeader == null) {
        break missingId;
      }

      id = IdRes.composeBanner;
      ComposeView composeBanner = ViewBindings.findChildViewById(rootView, id);
      if (composeBanner == null) {
        break missingId;
      }

      id = IdRes.composeSidebar;
      ComposeView composeSidebar = ViewBindings.findChildViewById(rootView, id);
      if (composeSidebar == null) {
        break missingId;
      }

      id = IdRes.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // This cast runs partway through the lookups. A root that is not a ConstraintLayout throws
      // ClassCastException before composeFooter, publishButton and composeOverlay are checked,
      // even if one of them is missing.
      ConstraintLayout rootContent = (ConstraintLayout) rootView;

      id = IdRes.composeFooter;
      ComposeView composeFooter = ViewBindings.findChildViewById(rootView, id);
      if (composeFooter == null) {
        break missingId;
      }

      id = IdRes.publishButton;
      PublishView publishButton = ViewBindings.findChildViewById(rootView, id);
      if (publishButton == null) {
        break missingId;
      }

      id = IdRes.composeOverlay;
      ComposeView composeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (composeOverlay == null) {
        break missingId;
      }

      return new HomeLayoutBinding((ConstraintLayout) rootView, composeHeader, composeBanner,
          composeSidebar, titleText, contentContainer, rootContent, composeFooter, publishButton,
          composeOverlay);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. An id
    // unknown to the resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
