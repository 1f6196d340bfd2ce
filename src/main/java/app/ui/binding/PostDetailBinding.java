/*
 * Binds the post detail screen, whose root is a KeyboardLayout that holds the app bar, author
 * info, post image, comment list, input panel, compose areas and like and share counters. The
 * inflate overloads inflate R.layout.post_detail_layout and pass the root to bind. bind runs 22
 * child lookups in a fixed order and then builds the binding. The first lookup that finds nothing
 * stops bind with a NullPointerException naming that id, so when several views are absent only the
 * earliest in that order is reported.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.huajia.achievement_badge_base_ui.UserAchievementBadgeView;
import com.netease.huajia.composable_view.image.AvatarView;
import com.netease.huajia.composable_view.layout.EmptyLayout;
import com.netease.huajia.composable_view.layout.VerticalSwipeRefreshLayout;
import com.netease.huajia.composable_view.tag.OfficialTag;
import com.netease.huajia.ui.post.PostAuditStatusTag;
import com.netease.huajia.ui.post.PostImageViewForDetail;
import com.netease.huajia.ui.views.EmptyView;
import com.netease.huajia.ui.views.KeyboardLayout;
import com.netease.huajia.ui.views.PostInputPanel;
import com.netease.huajia.ui.views.TailTextView;

public final class PostDetailBinding implements ViewBinding {
  /**
   * Root of the tree. The same object is also exposed as keyboardLayout.
   */
  @NonNull
  private final KeyboardLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final PostAuditStatusTag auditTag;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TailTextView tailText;

  @NonNull
  public final EmptyLayout emptyLayout;

  /**
   * bind only locates this ComposeView and sets no Compose content on it; the same holds for
   * footerCompose and bottomCompose.
   */
  @NonNull
  public final ComposeView headerCompose;

  @NonNull
  public final PostImageViewForDetail imageView;

  @NonNull
  public final PostInputPanel inputPanel;

  /**
   * Not found by id: bind assigns the root itself here, so keyboardLayout and getRoot() return the
   * same view.
   */
  @NonNull
  public final KeyboardLayout keyboardLayout;

  /**
   * Found by R.id.footerView even though the field is named divider. Because it is typed as plain
   * View, a view of any class matches.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ComposeView footerCompose;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final OfficialTag officialTag;

  /**
   * Typed as plain View, so the lookup accepts whatever view carries R.id.spacer.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final LinearLayout actionBar;

  /**
   * A child found by R.id.contentLayout, not the root, unlike the contentLayout field in
   * EmployerStationDetailBinding.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final VerticalSwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final TextView shareCountText;

  @NonNull
  public final ComposeView bottomCompose;

  /**
   * Found by R.id.userBadgeView.
   */
  @NonNull
  public final UserAchievementBadgeView badgeView;

  private PostDetailBinding(@NonNull KeyboardLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull PostAuditStatusTag auditTag, @NonNull AvatarView avatarView,
      @NonNull RecyclerView commentList, @NonNull TextView timeView,
      @NonNull TailTextView tailText, @NonNull EmptyLayout emptyLayout,
      @NonNull ComposeView headerCompose, @NonNull PostImageViewForDetail imageView,
      @NonNull PostInputPanel inputPanel, @NonNull KeyboardLayout keyboardLayout,
      @NonNull View divider, @NonNull ComposeView footerCompose, @NonNull EmptyView emptyView,
      @NonNull OfficialTag officialTag, @NonNull View spacer, @NonNull LinearLayout actionBar,
      @NonNull ConstraintLayout contentLayout,
      @NonNull VerticalSwipeRefreshLayout refreshLayout, @NonNull TextView likeCountText,
      @NonNull TextView shareCountText, @NonNull ComposeView bottomCompose,
      @NonNull UserAchievementBadgeView badgeView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.auditTag = auditTag;
    this.avatarView = avatarView;
    this.commentList = commentList;
    this.timeView = timeView;
    this.tailText = tailText;
    this.emptyLayout = emptyLayout;
    this.headerCompose = headerCompose;
    this.imageView = imageView;
    this.inputPanel = inputPanel;
    this.keyboardLayout = keyboardLayout;
    this.divider = divider;
    this.footerCompose = footerCompose;
    this.emptyView = emptyView;
    this.officialTag = officialTag;
    this.spacer = spacer;
    this.actionBar = actionBar;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.likeCountText = likeCountText;
    this.shareCountText = shareCountText;
    this.bottomCompose = bottomCompose;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public KeyboardLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can create fitting layout params. attachToRoot false
    // makes inflate return the layout root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.post_detail_layout, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw. The return inside is reached only
    // when all 22 lookups succeed.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.auditTag;
      PostAuditStatusTag auditTag = ViewBindings.findChildViewById(rootView, id);
      if (auditTag == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.commentList;
      RecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.tailText;
      TailTextView tailText = ViewBindings.findChildViewById(rootView, id);
      if (tailText == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      EmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.headerCompose;
      ComposeView headerCompose = ViewBindings.findChildViewById(rootView, id);
      if (headerCompose == null) {
        break missingId;
      }

      id = R.id.imageView;
      PostImageViewForDetail imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.inputPanel;
      PostInputPanel inputPanel = ViewBindings.findChildViewById(rootView, id);
      if (inputPanel == null) {
        break missingId;
      }

      // This cast runs after ten lookups. If the root is not a KeyboardLayout, it throws
      // ClassCastException here, unless one of those earlier views was missing, in which case the
      // NullPointerException is thrown first.
      KeyboardLayout keyboardLayout = (KeyboardLayout) rootView;

      id = R.id.footerView;
      // The lookup id is R.id.footerView, so a missing view is reported under that name, not as
      // divider.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footerCompose;
      ComposeView footerCompose = ViewBindings.findChildViewById(rootView, id);
      if (footerCompose == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.officialTag;
      OfficialTag officialTag = ViewBindings.findChildViewById(rootView, id);
      if (officialTag == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      VerticalSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.likeCountText;
      TextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.shareCountText;
      TextView shareCountText = ViewBindings.findChildViewById(rootView, id);
      if (shareCountText == null) {
        break missingId;
      }

      id = R.id.bottomCompose;
      ComposeView bottomCompose = ViewBindings.findChildViewById(rootView, id);
      if (bottomCompose == null) {
        break missingId;
      }

      id = R.id.userBadgeView;
      UserAchievementBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // The root is cast again here. The earlier cast already proved its type, so this cast cannot
      // fail.
      return new PostDetailBinding((KeyboardLayout) rootView, appBar, auditTag, avatarView,
          commentList, timeView, tailText, emptyLayout, headerCompose, imageView, inputPanel,
          keyboardLayout, divider, footerCompose, emptyView, officialTag, spacer, actionBar,
          contentLayout, refreshLayout, likeCountText, shareCountText, bottomCompose, badgeView);
    }
    // For example, if every view up to emptyView is found but R.id.officialTag is missing, id
    // equals R.id.officialTag. getResourceName turns it into the full "package:id/officialTag"
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
