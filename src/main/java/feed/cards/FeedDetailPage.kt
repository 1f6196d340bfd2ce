/*
 * Builds the feed detail screen: a top bar with the author and follow button, a scrolling body
 * with the post's content blocks and a paged comment list under a sticky sort header, and a bottom
 * comment input bar with like and comment-count controls. All parts read and write the shared
 * FeedDetailViewModel, mostly through its actions object, which holds the reply target, the
 * action-sheet target, the input text and the paged comments. A reply goes this way: tapping a
 * comment or choosing reply in the action sheet sets inputTarget and opens the keyboard. The
 * bottom bar then shows a reply hint and sends the text through addComment. A dimming mask covers
 * the page while the input is expanded, and tapping it closes the keyboard.
 */
package feed.cards

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppBar
import app.button2.AppIconButton
import app.button2.AppUpIcon
import app.comment.state.CommentActionTarget
import app.comment.state.FeedDetailViewModel
import follow.FollowButtonSmall
import follow.toFollowStatus
import app.image.Avatar
import app.interaction.clickableHuajia
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.LazyVerticalFooterItem
import app.layout.LazyVerticalNetworkLayout
import app.layout.SwipeRefreshLayout
import app.loadable.LoadState
import app.repository2.LoginManager
import app.repository2.UserRepository
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import app.route.PelnoVelLauncher
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import app.theme.AppTheme
import app.category.ListPage
import app.util2.ActivityHost
import app.ui.divider.ListDivider
import audit2.AuditStatus
import character.CardVisibility
import com.netease.huajia.feed_detail.model.FeedDetailData
import com.netease.huajia.feed_detail.model.FeedUser
import com.netease.huajia.feed_detail.model.comment.FeedComment
import com.netease.huajia.route.UserDetailRouter
import compose.withAlpha
import app.feed.FeedRepository
import feed.widget.CharacterCardList
import feed.widget.FeedAuditStatus
import comment.CommentActionSheet
import feed.widget.CommentEmptyContent
import comment.CommentInputBar
import feed.widget.CommentSortHeader
import comment.CommentItem as FeedCommentItem
import feed.widget.FeedMediaCover
import feed.widget.FeedMetaInfo
import feed.widget.FeedTextContent
import feed.widget.LinkedOrderCard
import feed.widget.LinkedProductCard
import feed.widget.PaintingProcessEntry

/**
 * Hosts the page. It passes the reply and action-sheet callbacks down into the content and places
 * the input mask and the comment action sheet above the scaffold content.
 */
@Composable
fun FeedDetailPage(
    onBackClicked: () -> Unit,
    viewModel: FeedDetailViewModel = viewModel()
) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val inputBarState = viewModel.actions.commentCache
    // imePadding lifts the scaffold and its bottom input bar above the software keyboard.
    AppScaffold(
        modifier = Modifier.imePadding(),
        bottomBar = {
            BottomBar({ viewModel.scrollToComments() }, focusManager, keyboardController)
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            Column(modifier = Modifier.fillMaxSize()) {
                val data = viewModel.feedData
                FeedDetailTopBar(
                    user = data?.author,
                    showMore = viewModel.loadState == LoadState.LOADED,
                    onBackClicked = onBackClicked,
                    onMoreClicked = { viewModel.commentList.setTopping(true) }
                )
                // AppLoadable gates the body on viewModel.loadState. A retry writes the new state
                // back and calls loadDetail again.
                AppLoadable(
                    state = viewModel.loadState,
                    errorWithRetryText = viewModel.errorMessage,
                    updateState = { viewModel.loadState = it },
                    performLoad = { viewModel.loadDetail() }
                ) {
                    // Both callbacks carry a parentId that is null for top-level comments and
                    // holds the parent comment's id for sub-comments, so later actions know which
                    // thread a reply or delete belongs to.
                    FeedDetailContent(
                        onShowCommentActions = { comment, parentId ->
                            viewModel.actions.parentTarget = CommentActionTarget(comment, parentId)
                        },
                        onReplyComment = { comment, parentId ->
                            viewModel.actions.inputTarget = CommentActionTarget(comment, parentId)
                            inputBarState.showInput(keyboardController)
                        }
                    )
                }
            }
            // The mask fades over 100 ms. It stays composed while the alpha is above zero, so it
            // fades out instead of vanishing when the input collapses.
            val maskAlpha by animateFloatAsState(
                targetValue = if (inputBarState.isExpanded) 1f else 0f,
                animationSpec = tween(100)
            )
            if (maskAlpha > 0f) {
                // The mask sits above the whole content box, so any tap outside the input bar
                // lands here and dismisses the keyboard.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f))
                        .alpha(maskAlpha)
                        .clickableHuajia("\u6536\u8d77\u952e\u76d8", indication = null) {
                            // An empty input drops the reply target when the keyboard is dismissed
                            if (viewModel.actions.textInputState.text.isEmpty()) {
                                viewModel.actions.inputTarget = null
                            }
                            inputBarState.clearFocus(focusManager, keyboardController)
                        }
                )
            }
        }
    }
    // Choosing reply in the action sheet reuses the sheet's target as the input target and opens
    // the keyboard, just as a direct reply does.
    CommentActionSheetHost(viewModel) { target ->
        viewModel.actions.inputTarget = target
        inputBarState.showInput(keyboardController)
    }
}

/**
 * Top bar with the back button, the author's avatar and name, a follow button for other users'
 * posts, and a more button once loading is done.
 */
@Composable
private fun FeedDetailTopBar(
    user: FeedUser?,
    showMore: Boolean,
    onBackClicked: () -> Unit,
    onMoreClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    AppBar(
        MaterialTheme.colors.surface,
        MaterialTheme.colors.onSurface,
        0.dp,
        PaddingValues(horizontal = 4.dp),
        RectangleShape,
        modifier
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            AppUpIcon(
                padding = PaddingValues(8.dp, 8.dp, 4.dp, 8.dp),
                onClick = { onBackClicked() }
            )
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                // While feedData is null, only the back button and the optional more button are
                // shown.
                if (user != null) {
                    Avatar(
                        url = user.avatar,
                        size = 30.dp,
                        modifier = Modifier.clickableHuajia("\u52a8\u6001\u8be6\u60c5-\u4f5c\u8005\u5934\u50cf") {
                            UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid = user.uid)
                        },
                        spacePadding = PaddingValues(top = 8.dp, end = 8.dp, bottom = 8.dp),
                        frameBackgroundUrl = user.avatarFrame
                    )
                    FeedRelatedUserNameRow(user)
                }
            }
            // The follow button is hidden when the logged-in account is the author.
            if (user != null && !LoginManager.matchesAccount(uid = user.uid)) {
                val followStates by UserRepository.followStatusFlow.collectAsState(emptyMap())
                // A live entry from followStatusFlow overrides the status that came with the feed,
                // so a follow made elsewhere shows here without a reload.
                val followStatus = followStates[user.uid]?.followStatus ?: user.followStatus
                FollowButtonSmall(
                    followStatus.toFollowStatus(),
                    onClicked = {
                        PelnoVelLauncher.launch(
                            context,
                            PelnoVelLauncher.PelnoVelArgs.createFollowing(user.uid, followStatus, true, ListPage.POST_DETAIL)
                        )
                    }
                )
            }
            // The more button appears only when loadState is LOADED.
            if (showMore) {
                AppIconButton(
                    CommonR.drawable.ic_more,
                    padding = PaddingValues(8.dp),
                    color = MaterialTheme.colors.onSurface,
                    contentDescription = "\u66f4\u591a",
                    onClick = onMoreClicked
                )
            }
        }
    }
}

/**
 * Comment input bar with the like and comment-count controls. It draws nothing until the feed
 * detail has loaded.
 */
@Composable
private fun BottomBar(
    onCommentCountClick: () -> Unit,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    viewModel: FeedDetailViewModel = viewModel()
) {
    val data = viewModel.feedData ?: return
    val context = LocalContext.current
    val replyTarget = viewModel.actions.inputTarget
    val inputBarState = viewModel.actions.commentCache
    // Like state is read from a repository-wide map keyed by feed id. When there is no entry for
    // this feed, it falls back to the liked flag and count from the loaded feed.
    val likeStates by FeedRepository.feedLikeState.collectAsState()
    val likeState = likeStates[data.id]
    val liked = if (likeState != null) likeState.isLiked else data.liked
    val likeCount = likeState?.likeCountText ?: data.likeCount
    // With a reply target set, the hint names the user being replied to, otherwise the generic
    // hint is used.
    val hint = if (replyTarget != null) {
        stringResource(R.string.comment_reply_hint, replyTarget.comment.user.name)
    } else {
        stringResource(R.string.comment_input_hint)
    }
    CommentInputBar(
        viewModel.actions.commentCache,
        viewModel.actions.textInputState,
        hint,
        {
            // The current input text is sent, and once addComment calls back, focus and the
            // keyboard are released.
            viewModel.actions.addComment(context, viewModel.actions.textInputState.text) {
                inputBarState.clearFocus(focusManager, keyboardController)
            }
        },
        liked,
        likeCount,
        viewModel.resolveFeedKey(),
        { viewModel.likeFeed(context, !liked) },
        onCommentCountClick
    )
}

/**
 * Scrolling body: the content blocks, the sticky comment header, the paged comments, then a footer
 * and an empty-state item. The scroll-to-comments code depends on how many items follow the
 * header.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun FeedDetailContent(
    onShowCommentActions: (FeedComment, String?) -> Unit,
    onReplyComment: (FeedComment, String?) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FeedDetailViewModel = viewModel()
) {
    val data = viewModel.feedData ?: return
    val context = LocalContext.current
    val commentItems = viewModel.actions.comments.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    LaunchedEffect(Unit) {
        // Each refresh event reloads the comment pages and jumps back to the top of the list.
        viewModel.actions.refreshFlow.collect {
            commentItems.refresh()
            listState.scrollToItem(0)
        }
    }
    // The bottom bar's comment count scrolls to the comment header: the items after it are the
    // comments, the footer (with comments) and the empty item.
    LaunchedEffect(Unit) {
        viewModel.scrollToCommentsEvents.collect {
            // Example: 5 loaded comments and 20 items in total give trailing = 5 + 2 = 7, so the
            // header index is 20 - 7 - 1 = 12. With no comments, trailing is 1 and the header is
            // second from the end. coerceAtLeast(0) keeps the index valid when the layout has
            // fewer items.
            val trailing = commentItems.itemCount + if (commentItems.itemCount > 0) 2 else 1
            listState.scrollToItem((listState.layoutInfo.totalItemsCount - trailing - 1).coerceAtLeast(0))
        }
    }
    // Pull to refresh reloads the feed detail through refreshDataSilently and reloads the comment
    // pages.
    SwipeRefreshLayout(
        viewModel.refreshing,
        {
            viewModel.refreshDataSilently(context)
            commentItems.refresh()
        }
    ) {
        // Only UNAUDITED and ILLEGAL produce an audit banner. PASSED, SUSPECTING and a missing
        // status show nothing.
        val auditText = when (data.auditStatus) {
            null -> null
            AuditStatus.UNAUDITED -> stringResource(R.string.feed_audit_unaudited)
            AuditStatus.ILLEGAL -> stringResource(R.string.feed_audit_illegal)
            AuditStatus.PASSED, AuditStatus.SUSPECTING -> null
        }
        // Cards pass unfiltered unless the logged-in account is the author. The result is
        // remembered per characterCards list, so the filter runs again only when that list
        // changes.
        val characterCards = remember(data.characterCards) {
            val cards = if (!LoginManager.matchesAccount(uid = data.author.uid)) {
                data.characterCards
            } else {
                // Only audited cards that are public or internal
                data.characterCards?.filter { card ->
                    val audited = when (card.auditStatus) {
                        // A card with no audit status counts as not audited.
                        null, AuditStatus.UNAUDITED, AuditStatus.ILLEGAL -> false
                        AuditStatus.PASSED, AuditStatus.SUSPECTING -> true
                    }
                    val visible = when (card.publicType) {
                        // A card with no visibility type counts as not visible.
                        null -> false
                        CardVisibility.PUBLIC, CardVisibility.INTERNAL -> true
                        CardVisibility.TRANSACTIONAL, CardVisibility.PRIVATE -> false
                    }
                    audited && visible
                }
            }
            mutableStateOf(cards)
        }
        LazyColumn(modifier = modifier.fillMaxSize(), state = listState) {
            // The cover item is shown when the feed has images or text. The text block below
            // depends only on the text.
            if (!data.images.isNullOrEmpty() || !data.content?.text.isNullOrEmpty()) {
                item(contentType = "cover") {
                    FeedMediaCover(data)
                }
            }
            if (!auditText.isNullOrEmpty()) {
                item(contentType = "audit_status") {
                    FeedAuditStatus(data, auditText)
                }
            }
            if (!data.content?.text.isNullOrEmpty()) {
                item(contentType = "text_content") {
                    FeedTextContent(data)
                }
            }
            if (!characterCards.value.isNullOrEmpty()) {
                item(contentType = "character_cards") {
                    CharacterCardList(context, characterCards.value)
                }
            }
            val product = data.relatedProduct
            if (product != null) {
                item(contentType = "related_product") {
                    LinkedProductCard(product, context)
                }
            }
            if (data.linkedOrder != null) {
                item(contentType = "linked_order") {
                    LinkedOrderCard(data)
                }
            }
            // The painting-process entry is shown only when the first image carries extraInfo, and
            // images after it are not checked.
            val extraInfo = data.images?.firstOrNull()?.extraInfo
            if (extraInfo != null) {
                item(contentType = "painting_process") {
                    PaintingProcessEntry(extraInfo, context)
                }
            }
            // campaignEmpty tells FeedMetaInfo whether a campaign block follows it, and it
            // controls whether that block is added.
            val campaignEmpty = data.campaign?.introForFeedDetail.isNullOrEmpty()
            item(contentType = "meta") {
                FeedMetaInfo(data, context, !campaignEmpty)
            }
            if (!campaignEmpty) {
                item(contentType = "activity") {
                    CampaignBlock(data.campaign)
                }
            }
            // The header sticks to the top while comments scroll, so its surface background hides
            // the rows passing under it.
            stickyHeader(contentType = "comment_header") {
                Column(modifier = Modifier.background(MaterialTheme.colors.surface)) {
                    ListDivider()
                    CommentSortHeader(
                        viewModel.resolveFeedKey(),
                        viewModel.actions.sort,
                        viewModel::setSort,
                        contentPadding = PaddingValues(horizontal = 12.dp)
                    )
                }
            }
            // peek reads an item without starting a page load. A placeholder row falls back to its
            // index as the key.
            items(
                count = commentItems.itemCount,
                key = { index -> commentItems.peek(index)?.pagingItemId ?: index },
                contentType = { "comment" }
            ) { index ->
                val item = commentItems[index] ?: return@items
                val comment = item.comment
                val onUserClick: (FeedUser) -> Unit = { user ->
                    UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid = user.uid)
                }
                // commentPages holds the loaded sub-comment state for this comment's id. The last
                // two callbacks load the first sub-comments on demand and then page further.
                FeedCommentItem(
                    item,
                    viewModel.actions.commentPages[comment.id],
                    {
                        // Own comments open the action sheet, others start a reply
                        if (comment.deletable == true) {
                            // The null parentId marks this as a top-level comment.
                            onShowCommentActions(comment, null)
                        } else {
                            onReplyComment(comment, null)
                        }
                    },
                    { viewModel.actions.toggleCommentLike(context, comment) },
                    { onReplyComment(comment, null) },
                    onUserClick,
                    { sub ->
                        if (sub.deletable == true) {
                            // For a sub-comment, the parent's id is passed on so the action or
                            // reply stays in the parent's thread.
                            onShowCommentActions(sub, comment.id)
                        } else {
                            onReplyComment(sub, comment.id)
                        }
                    },
                    { sub -> viewModel.actions.toggleCommentLike(context, sub, comment.id) },
                    { sub -> onReplyComment(sub, comment.id) },
                    onUserClick,
                    { viewModel.actions.ensureSubCommentsLoaded(context, comment) },
                    { viewModel.actions.loadMoreSubComments(context, comment.id) }
                )
            }
            // The footer shows the paging load and error state with retry, and it appears only
            // when at least one comment is present.
            if (commentItems.itemCount > 0) {
                item(contentType = "comment_footer") {
                    LazyVerticalFooterItem(commentItems.loadState, { commentItems.retry() })
                }
            }
            // This item is always added. LazyVerticalNetworkLayout decides from the paging state
            // whether to show the empty or error content.
            item(contentType = "comment_empty") {
                LazyVerticalNetworkLayout(
                    commentItems,
                    { commentItems.retry() },
                    false,
                    { CommentEmptyContent() }
                )
            }
        }
    }
}

/**
 * Shows the comment action sheet while parentTarget is set. Dismissing the sheet clears
 * parentTarget, which removes the sheet.
 */
@Composable
private fun CommentActionSheetHost(
    viewModel: FeedDetailViewModel,
    onReply: (CommentActionTarget) -> Unit
) {
    val context = LocalContext.current
    val target = viewModel.actions.parentTarget
    var showDelete by remember { mutableStateOf(false) }
    // showDelete is updated only when a new non-null target arrives, so after dismissal it keeps
    // its last value until the next target.
    LaunchedEffect(target) {
        if (target != null) {
            showDelete = target.comment.deletable == true
        }
    }
    if (target != null) {
        CommentActionSheet(
            showDelete,
            { onReply(target) },
            { viewModel.actions.deleteComment(context, target.comment) },
            { viewModel.actions.parentTarget = null }
        )
    }
}

/**
 * One-line campaign banner with a faint horizontal gradient and a border. It is clickable, with an
 * arrow, only when the campaign has a uri.
 */
@Composable
private fun CampaignBlock(
    campaign: FeedDetailData.Campaign?,
    modifier: Modifier = Modifier
) {
    val name = campaign?.introForFeedDetail
    // Nothing is drawn without a campaign and a non-empty intro text.
    if (campaign == null || name.isNullOrEmpty()) return
    val context = LocalContext.current
    val shape = RoundedCornerShape(4.dp)
    val linkable = campaign.uri != null
    val color = AppTheme.colors.primary
    Row(
        modifier = modifier
            .fillMaxWidth()
            .let {
                if (linkable) {
                    it.clickableHuajia("\u5173\u8054\u6d3b\u52a8") {
                        val appLinkHelper = getAppLinkHelper()
                        // Dispatching the link needs an Activity. With any other context, the tap
                        // does nothing.
                        val activity = context as? android.app.Activity ?: return@clickableHuajia
                        // The non-null assertion holds because this branch is reached only when
                        // linkable found uri non-null.
                        appLinkHelper.dispatchUri(activity, campaign.uri!!)
                    }
                } else {
                    it
                }
            }
            .background(
                Brush.horizontalGradient(0f to Color.Transparent, 1f to color.withAlpha(0.1f)),
                shape
            )
            .border(0.5.dp, color.withAlpha(0.1f), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(CommonR.drawable.ic_campaign), null, tint = Color.Unspecified)
        // The intro is kept to one ellipsized line and takes the width left between the two icons.
        Text(
            name,
            Modifier.weight(1f),
            color = color,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = AppTheme.text.caption
        )
        if (linkable) {
            Icon(painterResource(CommonR.drawable.ic_arrow_right), null, tint = color)
        }
    }
}
