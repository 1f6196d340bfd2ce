/*
 * Wraps one inflated profile-screen layout in a holder that exposes its child views as typed,
 * final fields. The inflate methods build the view tree and pass its root to bind. bind looks each
 * required view up by resource id in a fixed order and then hands them all to the private
 * constructor, so a holder only exists once all 52 lookups have succeeded. The root itself is not
 * looked up but cast to ConstraintLayout, and that same object backs both getRoot and the
 * contentLayout field. Nothing is mutated after construction, so a holder stays tied to the tree
 * it was bound from.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.huajia.composable_view.layout.VerticalSwipeRefreshLayout;
import com.netease.huajia.composable_view.tag.OfficialTag;
import com.netease.huajia.ui.views.EmptyView;
import com.netease.huajia.user_detail.ui.IntroInfoLayout;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements the ViewBinding contract through getRoot. Because the constructor is private, callers
 * obtain instances only through inflate or bind, which guarantees that every field has already
 * been null-checked.
 */
public final class UserDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout. It is the same object as contentLayout, so
   * code that holds either reference is touching one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeActions;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView fansText;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ComposeView composeAvatar;

  @NonNull
  public final ComposeView composeBio;

  @NonNull
  public final ImageView genderIcon;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final ComposeView composeCover;

  @NonNull
  public final ComposeView composeDialog;

  @NonNull
  public final ComposeView composeFab;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ComposeView composeFeed;

  @NonNull
  public final ComposeView composeFollow;

  /**
   * Filled from the root cast in bind, not from an id lookup, so it is identical to rootView
   * rather than being a separate nested layout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ComposeView composeFooter;

  @NonNull
  public final TextView followingText;

  @NonNull
  public final ComposeView composeHeaderBar;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LinearLayout countRow;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final ImageView verifiedIcon;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final IntroInfoLayout introInfo;

  @NonNull
  public final ComposeView composeLikes;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final ComposeView composeMedia;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final View separator;

  @NonNull
  public final ComposeView composeName;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final OfficialTag officialTag;

  @NonNull
  public final ComposeView composeNotes;

  @NonNull
  public final ComposeView composeOverlay;

  @NonNull
  public final ComposeView composePosts;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ComposeView composeReplies;

  @NonNull
  public final ComposeView composeSheet;

  @NonNull
  public final ComposeView composeSpacer;

  @NonNull
  public final ComposeView composeStats;

  @NonNull
  public final ComposeView composeTabs;

  @NonNull
  public final ConstraintLayout profileLayout;

  @NonNull
  public final LinearLayout tabRow;

  @NonNull
  public final ComposeView composeTags;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ComposeView composeTop;

  /**
   * Receives 54 positional arguments whose order must match the call in bind. Two arguments of the
   * same type, such as any pair of ComposeView values, can be swapped without a compile error and
   * would silently bind the wrong views.
   */
  private UserDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeActions, @NonNull Barrier barrier,
      @NonNull View bottomDivider, @NonNull TextView fansText, @NonNull AppBarLayout appBar,
      @NonNull ComposeView composeAvatar, @NonNull ComposeView composeBio,
      @NonNull ImageView genderIcon, @NonNull AppCompatImageView backIcon,
      @NonNull ComposeView composeCover, @NonNull ComposeView composeDialog,
      @NonNull ComposeView composeFab, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ComposeView composeFeed, @NonNull ComposeView composeFollow,
      @NonNull ConstraintLayout contentLayout, @NonNull CoordinatorLayout coordinator,
      @NonNull ComposeView composeFooter, @NonNull TextView followingText,
      @NonNull ComposeView composeHeaderBar, @NonNull ConstraintLayout footerLayout,
      @NonNull LinearLayout countRow, @NonNull TextView levelText, @NonNull LinearLayout infoRow,
      @NonNull TextView nicknameText, @NonNull ImageView verifiedIcon,
      @NonNull ConstraintLayout headerLayout, @NonNull TextView statusText,
      @NonNull IntroInfoLayout introInfo, @NonNull ComposeView composeLikes,
      @NonNull View divider, @NonNull ImageView vipIcon, @NonNull ComposeView composeMedia,
      @NonNull LinearLayout buttonRow, @NonNull View separator, @NonNull ComposeView composeName,
      @NonNull EmptyView emptyView, @NonNull OfficialTag officialTag,
      @NonNull ComposeView composeNotes, @NonNull ComposeView composeOverlay,
      @NonNull ComposeView composePosts, @NonNull VerticalSwipeRefreshLayout swipeRefresh,
      @NonNull TextView titleText, @NonNull ComposeView composeReplies,
      @NonNull ComposeView composeSheet, @NonNull ComposeView composeSpacer,
      @NonNull ComposeView composeStats, @NonNull ComposeView composeTabs,
      @NonNull ConstraintLayout profileLayout, @NonNull LinearLayout tabRow,
      @NonNull ComposeView composeTags, @NonNull ViewPager pager,
      @NonNull ComposeView composeTop) {
    // Only stores references; nothing is looked up or validated here, so the non-null guarantee
    // comes entirely from the checks in bind.
    this.rootView = rootView;
    this.composeActions = composeActions;
    this.barrier = barrier;
    this.bottomDivider = bottomDivider;
    this.fansText = fansText;
    this.appBar = appBar;
    this.composeAvatar = composeAvatar;
    this.composeBio = composeBio;
    this.genderIcon = genderIcon;
    this.backIcon = backIcon;
    this.composeCover = composeCover;
    this.composeDialog = composeDialog;
    this.composeFab = composeFab;
    this.collapsingToolbar = collapsingToolbar;
    this.composeFeed = composeFeed;
    this.composeFollow = composeFollow;
    this.contentLayout = contentLayout;
    this.coordinator = coordinator;
    this.composeFooter = composeFooter;
    this.followingText = followingText;
    this.composeHeaderBar = composeHeaderBar;
    this.footerLayout = footerLayout;
    this.countRow = countRow;
    this.levelText = levelText;
    this.infoRow = infoRow;
    this.nicknameText = nicknameText;
    this.verifiedIcon = verifiedIcon;
    this.headerLayout = headerLayout;
    this.statusText = statusText;
    this.introInfo = introInfo;
    this.composeLikes = composeLikes;
    this.divider = divider;
    this.vipIcon = vipIcon;
    this.composeMedia = composeMedia;
    this.buttonRow = buttonRow;
    this.separator = separator;
    this.composeName = composeName;
    this.emptyView = emptyView;
    this.officialTag = officialTag;
    this.composeNotes = composeNotes;
    this.composeOverlay = composeOverlay;
    this.composePosts = composePosts;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.composeReplies = composeReplies;
    this.composeSheet = composeSheet;
    this.composeSpacer = composeSpacer;
    this.composeStats = composeStats;
    this.composeTabs = composeTabs;
    this.profileLayout = profileLayout;
    this.tabRow = tabRow;
    this.composeTags = composeTags;
    this.pager = pager;
    this.composeTop = composeTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the layout's root is created without a parent to
    // derive its layout params from.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced by addView.
   */
  @NonNull
  public static UserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching is requested. The parent is still supplied so the
    // inflater can build layout params for the root from it, and the call returns the layout's own
    // root instead of the parent.
    View root = inflater.inflate(R.layout.user_detail, parent, false);
    // Attaching manually after inflation keeps root pointing at the layout root. Inflating with
    // attach set to true would return the parent, and bind would then look for children under the
    // wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind propagates out of inflate. When attachToParent is true, root has
    // already been added to parent by the time that happens.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, such as one from an include or an adapter item, not only
   * trees produced by inflate. A missing view fails with NullPointerException, a root that is not
   * a ConstraintLayout fails with ClassCastException, and a view with the right id but the wrong
   * class also fails with ClassCastException at its assignment.
   */
  @NonNull
  public static UserDetailBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // The labeled block gives a single failure path. Each failed lookup breaks out with id still
    // holding the id it just tried, while a full success returns from inside the block, so the
    // code after it runs only on failure.
    missingId: {
      id = R.id.compose_actions;
      // ViewBindings.findChildViewById searches the descendants of rootView but skips rootView
      // itself, so an id on the root can never satisfy one of these lookups.
      ComposeView composeActions = ViewBindings.findChildViewById(rootView, id);
      if (composeActions == null) {
        break missingId;
      }

      id = R.id.barrier;
      // Barrier is a ConstraintLayout helper, yet it is still a View in the tree and is found by
      // id like the others.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.fans_text;
      TextView fansText = ViewBindings.findChildViewById(rootView, id);
      if (fansText == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.compose_avatar;
      ComposeView composeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (composeAvatar == null) {
        break missingId;
      }

      id = R.id.compose_bio;
      ComposeView composeBio = ViewBindings.findChildViewById(rootView, id);
      if (composeBio == null) {
        break missingId;
      }

      id = R.id.gender_icon;
      ImageView genderIcon = ViewBindings.findChildViewById(rootView, id);
      if (genderIcon == null) {
        break missingId;
      }

      id = R.id.back_icon;
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.compose_cover;
      ComposeView composeCover = ViewBindings.findChildViewById(rootView, id);
      if (composeCover == null) {
        break missingId;
      }

      id = R.id.compose_dialog;
      ComposeView composeDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeDialog == null) {
        break missingId;
      }

      id = R.id.compose_fab;
      ComposeView composeFab = ViewBindings.findChildViewById(rootView, id);
      if (composeFab == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      // The result is cast to the declared type at assignment, so a view with this id but a
      // different class fails here rather than returning null.
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.compose_feed;
      ComposeView composeFeed = ViewBindings.findChildViewById(rootView, id);
      if (composeFeed == null) {
        break missingId;
      }

      id = R.id.compose_follow;
      ComposeView composeFollow = ViewBindings.findChildViewById(rootView, id);
      if (composeFollow == null) {
        break missingId;
      }

      // The root is cast instead of looked up because the child search above skips it. This only
      // runs after the first 15 lookups succeed, so a missing view among those is reported before
      // a wrong root type is detected.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.coordinator;
      // Lookups continue after the cast in the same fixed order; with more than one view missing,
      // this order decides which id ends up in the error message.
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.compose_footer;
      ComposeView composeFooter = ViewBindings.findChildViewById(rootView, id);
      if (composeFooter == null) {
        break missingId;
      }

      id = R.id.following_text;
      TextView followingText = ViewBindings.findChildViewById(rootView, id);
      if (followingText == null) {
        break missingId;
      }

      id = R.id.compose_header_bar;
      ComposeView composeHeaderBar = ViewBindings.findChildViewById(rootView, id);
      if (composeHeaderBar == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      // Unlike contentLayout, this nested ConstraintLayout is a descendant and is found by its own
      // id.
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.count_row;
      LinearLayout countRow = ViewBindings.findChildViewById(rootView, id);
      if (countRow == null) {
        break missingId;
      }

      id = R.id.level_text;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.info_row;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.nickname_text;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.verified_icon;
      ImageView verifiedIcon = ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = R.id.header_layout;
      // headerLayout and profileLayout, at 587, are also separate descendant ConstraintLayouts,
      // each found by its own id; none of them is the root.
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.intro_info;
      IntroInfoLayout introInfo = ViewBindings.findChildViewById(rootView, id);
      if (introInfo == null) {
        break missingId;
      }

      id = R.id.compose_likes;
      ComposeView composeLikes = ViewBindings.findChildViewById(rootView, id);
      if (composeLikes == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.compose_media;
      ComposeView composeMedia = ViewBindings.findChildViewById(rootView, id);
      if (composeMedia == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.compose_name;
      ComposeView composeName = ViewBindings.findChildViewById(rootView, id);
      if (composeName == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.official_tag;
      OfficialTag officialTag = ViewBindings.findChildViewById(rootView, id);
      if (officialTag == null) {
        break missingId;
      }

      id = R.id.compose_notes;
      ComposeView composeNotes = ViewBindings.findChildViewById(rootView, id);
      if (composeNotes == null) {
        break missingId;
      }

      id = R.id.compose_overlay;
      ComposeView composeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (composeOverlay == null) {
        break missingId;
      }

      id = R.id.compose_posts;
      ComposeView composePosts = ViewBindings.findChildViewById(rootView, id);
      if (composePosts == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // VerticalSwipeRefreshLayout and the other custom widget types are matched by id the same
      // way, and their class is checked only through the assignment cast.
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.compose_replies;
      ComposeView composeReplies = ViewBindings.findChildViewById(rootView, id);
      if (composeReplies == null) {
        break missingId;
      }

      id = R.id.compose_sheet;
      ComposeView composeSheet = ViewBindings.findChildViewById(rootView, id);
      if (composeSheet == null) {
        break missingId;
      }

      id = R.id.compose_spacer;
      ComposeView composeSpacer = ViewBindings.findChildViewById(rootView, id);
      if (composeSpacer == null) {
        break missingId;
      }

      id = R.id.compose_stats;
      ComposeView composeStats = ViewBindings.findChildViewById(rootView, id);
      if (composeStats == null) {
        break missingId;
      }

      id = R.id.compose_tabs;
      ComposeView composeTabs = ViewBindings.findChildViewById(rootView, id);
      if (composeTabs == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      ConstraintLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.tab_row;
      LinearLayout tabRow = ViewBindings.findChildViewById(rootView, id);
      if (tabRow == null) {
        break missingId;
      }

      id = R.id.compose_tags;
      ComposeView composeTags = ViewBindings.findChildViewById(rootView, id);
      if (composeTags == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.compose_top;
      // This is the last lookup. Getting past it means all 52 id lookups returned non-null views.
      ComposeView composeTop = ViewBindings.findChildViewById(rootView, id);
      if (composeTop == null) {
        break missingId;
      }

      // contentLayout is passed twice, once as the root and once as the contentLayout field. The
      // remaining arguments follow the constructor's parameter order, not the order of the lookups
      // above.
      return new UserDetailBinding(contentLayout, composeActions, barrier, bottomDivider,
          fansText, appBar, composeAvatar, composeBio, genderIcon, backIcon, composeCover,
          composeDialog, composeFab, collapsingToolbar, composeFeed, composeFollow,
          contentLayout, coordinator, composeFooter, followingText, composeHeaderBar,
          footerLayout, countRow, levelText, infoRow, nicknameText, verifiedIcon, headerLayout,
          statusText, introInfo, composeLikes, divider, vipIcon, composeMedia, buttonRow,
          separator, composeName, emptyView, officialTag, composeNotes, composeOverlay,
          composePosts, swipeRefresh, titleText, composeReplies, composeSheet, composeSpacer,
          composeStats, composeTabs, profileLayout, tabRow, composeTags, pager, composeTop);
    }
    // getResourceName gives the full package:type/entry form of the id. For example, if the lookup
    // of R.id.pager returned null, the break left id equal to R.id.pager and the message ends with
    // that id's full name. It throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers of bind and inflate are not forced to handle it,
    // and a layout missing a required view crashes at bind time rather than later on field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
