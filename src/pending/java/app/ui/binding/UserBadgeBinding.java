/*
 * Binds the user badge layout to public final fields: a constraint layout root with thirteen
 * children such as an avatar, tags, icons, text views, a linear layout, a ComposeView and an
 * achievement badge. The layout and IDs are taken from Layouts and ViewIds. inflate creates the
 * tree and hands it to bind, which resolves the children in field order and builds the binding
 * only when every one is present. Its fields are a subset of UserCardBinding's, lacking the crown
 * icon, badge count, divider, description, badge layout, and follower and like texts.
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

import res.Layouts;
import app.res.ViewIds;

public final class UserBadgeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AvatarView avatarView;

  public final Space space;

  public final TailTextView tailText;

  public final ImageView frameIcon;

  public final FanTag fanTag;

  public final ImageView levelIcon;

  public final TextView nameText;

  /**
   * A ComposeView hosts Compose content within this View tree; the binding only holds the
   * reference.
   */
  public final ComposeView composeView;

  public final OfficialTag officialTag;

  public final ImageView verifiedIcon;

  public final LinearLayout infoLayout;

  /**
   * Looked up by the userSubtitleText ID, so the field name does not match its ID.
   */
  public final TextView subtitleText;

  public final UserAchievementBadgeView achievementBadge;

  private UserBadgeBinding(ConstraintLayout rootView, AvatarView avatarView, Space space,
      TailTextView tailText, ImageView frameIcon, FanTag fanTag, ImageView levelIcon,
      TextView nameText, ComposeView composeView, OfficialTag officialTag,
      ImageView verifiedIcon, LinearLayout infoLayout, TextView subtitleText,
      UserAchievementBadgeView achievementBadge) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.space = space;
    this.tailText = tailText;
    this.frameIcon = frameIcon;
    this.fanTag = fanTag;
    this.levelIcon = levelIcon;
    this.nameText = nameText;
    this.composeView = composeView;
    this.officialTag = officialTag;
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
  public static UserBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from it. addView
    // attaches the root only if requested, and parent must then be non-null.
    View root = inflater.inflate(Layouts.userBadge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserBadgeBinding bind(@NonNull View rootView) {
    // id is assigned before every search, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = ViewIds.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ViewIds.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.tailText;
      // Each typed assignment casts the generic result, so a view with this ID but another class
      // throws ClassCastException rather than the missing-view exception.
      TailTextView tailText = ViewBindings.findChildViewById(rootView, id);
      if (tailText == null) {
        break missingId;
      }

      id = ViewIds.frameIcon;
      ImageView frameIcon = ViewBindings.findChildViewById(rootView, id);
      if (frameIcon == null) {
        break missingId;
      }

      id = ViewIds.fanTag;
      FanTag fanTag = ViewBindings.findChildViewById(rootView, id);
      if (fanTag == null) {
        break missingId;
      }

      id = ViewIds.levelIcon;
      ImageView levelIcon = ViewBindings.findChildViewById(rootView, id);
      if (levelIcon == null) {
        break missingId;
      }

      id = ViewIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = ViewIds.officialTag;
      OfficialTag officialTag = ViewBindings.findChildViewById(rootView, id);
      if (officialTag == null) {
        break missingId;
      }

      id = ViewIds.verifiedIcon;
      ImageView verifiedIcon = ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = ViewIds.infoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.userSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.achievementBadge;
      UserAchievementBadgeView achievementBadge = ViewBindings.findChildViewById(rootView, id);
      if (achievementBadge == null) {
        break missingId;
      }

      // Reached only when all thirteen searches succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new UserBadgeBinding((ConstraintLayout) rootView, avatarView, space, tailText,
          frameIcon, fanTag, levelIcon, nameText, composeView, officialTag, verifiedIcon,
          infoLayout, subtitleText, achievementBadge);
    }
    // getResourceName converts the ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
