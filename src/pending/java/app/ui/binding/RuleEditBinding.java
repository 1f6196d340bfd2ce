/*
 * Binds the rule edit layout, a ConstraintLayout root that holds title, hint and status texts,
 * icon and avatar images, a rule edit text view, three compose hosts, a toolbar and a list. The
 * inflate overloads inflate R.layout.rule_edit_layout and hand the root to bind. bind runs
 * thirteen lookups in order and builds the binding only when every one succeeds. The layout and id
 * values come from app.res.R. The first failed lookup ends bind with a NullPointerException naming
 * its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.ui.views.RuleEditTextView;

public final class RuleEditBinding implements ViewBinding {
  /**
   * Cast from the passed view only after all thirteen lookups succeed. A root of another type then
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by R.id.ruleTitleView.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final ImageView iconView;

  /**
   * Found by R.id.ruleAvatarView.
   */
  @NonNull
  public final ShapeableImageView avatarView;

  @NonNull
  public final RuleEditTextView ruleEditText;

  @NonNull
  public final ComposeView topCompose;

  /**
   * A child found by R.id.toolbarLayout. It is a separate view from the root, although both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout toolbarLayout;

  /**
   * Found by R.id.ruleBottomCompose.
   */
  @NonNull
  public final ComposeView bottomCompose;

  /**
   * Found by R.id.tipCountView, not by R.id.countView.
   */
  @NonNull
  public final TextView countView;

  @NonNull
  public final ImageView badgeIcon;

  /**
   * Found by R.id.countView. This field, not countView, is the one bound to that id.
   */
  @NonNull
  public final TextView statusView;

  /**
   * Found by R.id.ruleFooterCompose.
   */
  @NonNull
  public final ComposeView footerCompose;

  /**
   * Found by R.id.ruleListView.
   */
  @NonNull
  public final RecyclerView listView;

  private RuleEditBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull TextView hintView, @NonNull ImageView iconView,
      @NonNull ShapeableImageView avatarView, @NonNull RuleEditTextView ruleEditText,
      @NonNull ComposeView topCompose, @NonNull ConstraintLayout toolbarLayout,
      @NonNull ComposeView bottomCompose, @NonNull TextView countView,
      @NonNull ImageView badgeIcon, @NonNull TextView statusView,
      @NonNull ComposeView footerCompose, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.hintView = hintView;
    this.iconView = iconView;
    this.avatarView = avatarView;
    this.ruleEditText = ruleEditText;
    this.topCompose = topCompose;
    this.toolbarLayout = toolbarLayout;
    this.bottomCompose = bottomCompose;
    this.countView = countView;
    this.badgeIcon = badgeIcon;
    this.statusView = statusView;
    this.footerCompose = footerCompose;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuleEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. With attachToRoot false, the returned view is the layout
    // root that bind expects.
    View root = inflater.inflate(R.layout.rule_edit_layout, parent, false);
    // parent must be non-null when this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id holding the missing id.
    missingId: {
      id = R.id.ruleTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.hintView;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.ruleAvatarView;
      ShapeableImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.ruleEditText;
      RuleEditTextView ruleEditText = ViewBindings.findChildViewById(rootView, id);
      if (ruleEditText == null) {
        break missingId;
      }

      id = R.id.topCompose;
      ComposeView topCompose = ViewBindings.findChildViewById(rootView, id);
      if (topCompose == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.ruleBottomCompose;
      ComposeView bottomCompose = ViewBindings.findChildViewById(rootView, id);
      if (bottomCompose == null) {
        break missingId;
      }

      id = R.id.tipCountView;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.badgeIcon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      // A missing view here is reported as countView in the exception, even though the field is
      // statusView.
      id = R.id.countView;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.ruleFooterCompose;
      ComposeView footerCompose = ViewBindings.findChildViewById(rootView, id);
      if (footerCompose == null) {
        break missingId;
      }

      id = R.id.ruleListView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new RuleEditBinding((ConstraintLayout) rootView, titleView, hintView, iconView,
          avatarView, ruleEditText, topCompose, toolbarLayout, bottomCompose, countView, badgeIcon,
          statusView, footerCompose, listView);
    }
    // For example, if R.id.tipCountView is missing, id equals it and the message names
    // tipCountView rather than the field countView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
