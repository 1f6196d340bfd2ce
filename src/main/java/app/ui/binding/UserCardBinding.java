/*
 * Binds the user_card layout to public final fields: a constraint layout root holding twenty child
 * views, among them an avatar, tags, icons, text views, two linear layouts, a ComposeView and an
 * achievement badge view. inflate creates the tree and passes its root to bind. bind looks the
 * children up by ID one by one and builds the binding only when all twenty exist. The instance
 * holds these references for callers to fill in and keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.achievement_badge_base_ui.UserAchievementBadgeView;
import com.netease.huajia.composable_view.image.AvatarView;
import com.netease.huajia.composable_view.tag.FanTag;
import com.netease.huajia.composable_view.tag.OfficialTag;
import com.netease.huajia.ui.views.TailTextView;

import com.netease.huajia.R;

public final class UserCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AvatarView avatarView;

  /**
   * The Space is found and stored like the rest, so it must keep its ID in the layout even though
   * it draws nothing.
   */
  public final Space space;

  public final ImageView crownIcon;

  public final TailTextView tailText;

  public final ImageView frameIcon;

  public final FanTag fanTag;

  public final TextView badgeCountText;

  public final ImageView levelIcon;

  public final TextView nameText;

  /**
   * Stored under the name divider, but bind looks it up by the userDivider ID, not by one named
   * divider.
   */
  public final View divider;

  /**
   * A ComposeView hosts Jetpack Compose content inside this View tree; the binding only holds the
   * reference and sets no content.
   */
  public final ComposeView composeView;

  public final OfficialTag officialTag;

  public final TextView descriptionText;

  public final LinearLayout badgeLayout;

  public final TextView followersText;

  public final TextView likesText;

  public final ImageView verifiedIcon;

  public final LinearLayout infoLayout;

  /**
   * Looked up by the userSubtitleText ID; as with divider, the field name differs from the ID.
   */
  public final TextView subtitleText;

  public final UserAchievementBadgeView achievementBadge;

  /**
   * Private so that only bind creates instances, which means every child argument has passed its
   * null check.
   */
  private UserCardBinding(ConstraintLayout rootView, AvatarView avatarView, Space space,
      ImageView crownIcon, TailTextView tailText, ImageView frameIcon, FanTag fanTag,
      TextView badgeCountText, ImageView levelIcon, TextView nameText, View divider,
      ComposeView composeView, OfficialTag officialTag, TextView descriptionText,
      LinearLayout badgeLayout, TextView followersText, TextView likesText,
      ImageView verifiedIcon, LinearLayout infoLayout, TextView subtitleText,
      UserAchievementBadgeView achievementBadge) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.space = space;
    this.crownIcon = crownIcon;
    this.tailText = tailText;
    this.frameIcon = frameIcon;
    this.fanTag = fanTag;
    this.badgeCountText = badgeCountText;
    this.levelIcon = levelIcon;
    this.nameText = nameText;
    this.divider = divider;
    this.composeView = composeView;
    this.officialTag = officialTag;
    this.descriptionText = descriptionText;
    this.badgeLayout = badgeLayout;
    this.followersText = followersText;
    this.likesText = likesText;
    this.verifiedIcon = verifiedIcon;
    this.infoLayout = infoLayout;
    this.subtitleText = subtitleText;
    this.achievementBadge = achievementBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent for layout params but never attaches. addView below does
    // that only when attachToParent is true, so a null parent then throws.
    View root = inflater.inflate(R.layout.user_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCardBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup under way, because each step assigns it before
    // searching. This lets one throw statement after the block serve all twenty lookups.
    int id;
    missingId: {
      // Lookups run in field order, and the first one returning null ends the search. With both
      // avatarView and nameText missing, only avatarView is reported.
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.crownIcon;
      ImageView crownIcon = ViewBindings.findChildViewById(rootView, id);
      if (crownIcon == null) {
        break missingId;
      }

      id = R.id.tailText;
      // TailTextView and the other custom types are checked by a cast on assignment. A view with
      // the right ID but a different class throws ClassCastException, not the missing-view
      // exception.
      TailTextView tailText = ViewBindings.findChildViewById(rootView, id);
      if (tailText == null) {
        break missingId;
      }

      id = R.id.frameIcon;
      ImageView frameIcon = ViewBindings.findChildViewById(rootView, id);
      if (frameIcon == null) {
        break missingId;
      }

      id = R.id.fanTag;
      FanTag fanTag = ViewBindings.findChildViewById(rootView, id);
      if (fanTag == null) {
        break missingId;
      }

      id = R.id.badgeCountText;
      TextView badgeCountText = ViewBindings.findChildViewById(rootView, id);
      if (badgeCountText == null) {
        break missingId;
      }

      id = R.id.levelIcon;
      ImageView levelIcon = ViewBindings.findChildViewById(rootView, id);
      if (levelIcon == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.userDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.officialTag;
      OfficialTag officialTag = ViewBindings.findChildViewById(rootView, id);
      if (officialTag == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.badgeLayout;
      LinearLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.followersText;
      TextView followersText = ViewBindings.findChildViewById(rootView, id);
      if (followersText == null) {
        break missingId;
      }

      id = R.id.likesText;
      TextView likesText = ViewBindings.findChildViewById(rootView, id);
      if (likesText == null) {
        break missingId;
      }

      id = R.id.verifiedIcon;
      ImageView verifiedIcon = ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.userSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.achievementBadge;
      UserAchievementBadgeView achievementBadge = ViewBindings.findChildViewById(rootView, id);
      if (achievementBadge == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new UserCardBinding((ConstraintLayout) rootView, avatarView, space, crownIcon,
          tailText, frameIcon, fanTag, badgeCountText, levelIcon, nameText, divider, composeView,
          officialTag, descriptionText, badgeLayout, followersText, likesText, verifiedIcon,
          infoLayout, subtitleText, achievementBadge);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. It throws
    // Resources.NotFoundException if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
