/*
 * Renders one feed comment as a list item: the main comment row first, then a section with its
 * replies. The main row and each reply row both use CommentContentBlock, which stacks the author's
 * name, the body text, an optional meme and a footer with the time, a reply action and the like
 * control. The reply list comes from the caller's SubCommentExpandState when one is given, and
 * otherwise from the first two preview replies carried on the comment. A trailing row then shows a
 * spinner, a load-more action or an expand action. Nothing here keeps state of its own: every tap
 * goes back up through the callbacks.
 */
package comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.feed_detail.model.FeedTextWithEntries
import com.netease.huajia.feed_detail.model.FeedUser
import com.netease.huajia.feed_detail.model.comment.FeedComment
import com.netease.huajia.share.ShareUtil
import app.alert.AlertActivity
import app.image.Avatar
import app.image.Thumbnail
import app.comment.state.CommentItemState
import app.comment.state.SubCommentExpandState
import com.netease.huajia.feed_detail.model.comment.FeedCommentEmoji
import app.res3.FeedStringIds as CommonStringIds
import app.res3.FeedStringIds as StringIds
import com.netease.huajia.R
import app.theme.AppTheme
import color.ColorParser
import coreui.CoreActivity
import feed.cards.FeedAndCommentTextUtil
import feed.cards.FeedRelatedUserNameRow
import app.interaction.clickableHuajia
import app.interaction.combinedClickableHuajia
import compose.withAlpha

/**
 * The main comment's avatar size; reply rows use the smaller SubAvatarSize.
 */
private val AvatarSize = 32.dp
private val SubAvatarSize = 24.dp
/**
 * Used only as the size of the like icon in LikeButton.
 */
private val ContentSpacing = 12.dp
private val SectionSpacing = 12.dp

/**
 * A null expandState means the replies are collapsed to a preview. The main-comment callbacks take
 * no arguments because they always refer to item.comment, while the reply callbacks receive the
 * exact reply or user that was tapped.
 */
@Composable
fun CommentItem(
    item: CommentItemState,
    expandState: SubCommentExpandState?,
    onItemClick: () -> Unit,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit,
    onUserAvatarClick: (FeedUser) -> Unit,
    onSubCommentClick: (FeedComment) -> Unit,
    onSubCommentLikeClick: (FeedComment) -> Unit,
    onSubCommentReplyClick: (FeedComment) -> Unit,
    onSubCommentUserAvatarClick: (FeedUser) -> Unit,
    onExpandSubComments: () -> Unit,
    onLoadMoreSubComments: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val mainComment = item.comment
    // There is no start padding, because the main avatar adds its own start space through
    // spacePadding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(end = SectionSpacing, bottom = SectionSpacing),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        MainCommentRow(
            comment = mainComment,
            onItemClick = onItemClick,
            onLikeClick = onLikeClick,
            onReplyClick = onReplyClick,
            onUserAvatarClick = onUserAvatarClick,
        )
        SubCommentSection(
            comment = mainComment,
            expandState = expandState,
            onSubCommentClick = onSubCommentClick,
            onSubCommentLikeClick = onSubCommentLikeClick,
            onSubCommentReplyClick = onSubCommentReplyClick,
            onSubCommentUserAvatarClick = onSubCommentUserAvatarClick,
            onExpandSubComments = onExpandSubComments,
            onLoadMoreSubComments = onLoadMoreSubComments,
        )
    }
}

@Composable
private fun MainCommentRow(
    comment: FeedComment,
    onItemClick: () -> Unit,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit,
    onUserAvatarClick: (FeedUser) -> Unit,
) {
    // The context is captured during composition so the long-press lambda can use it later.
    val context = LocalContext.current
    // stringResource is composable and cannot be called inside the click lambda, so the toast text
    // is resolved here.
    val shareLabel = stringResource(StringIds.share)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickableHuajia(
                labelForClicked = "动态评论",
                labelForLongClicked = "动态评论",
                // Long press copies the comment text
                onLongClick = copy@{
                    // The copy happens only when the host is an AlertActivity and the comment has
                    // text; otherwise the long press silently does nothing.
                    val activity = context as? AlertActivity ?: return@copy
                    val text = comment.textWithEntries?.text ?: return@copy
                    ShareUtil.copyToClipboard(activity, text)
                    (context as CoreActivity).toast(shareLabel)
                },
                onClick = onItemClick,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        // This padding gives the row its 12 dp left gutter and puts 8 dp between the avatar and
        // the text column.
        Avatar(
            url = comment.user.avatar,
            size = AvatarSize,
            modifier = Modifier.clickableHuajia(
                label = "评论用户头像",
                onClick = { onUserAvatarClick(comment.user) },
            ),
            spacePadding = PaddingValues(
                start = SectionSpacing,
                top = SectionSpacing,
                end = 8.dp,
                bottom = SectionSpacing,
            ),
            frameBackgroundUrl = comment.user.avatarFrame,
            withFrame = true,
        )
        // Passing null for replyToUser means the main comment's body never gets a reply-to prefix,
        // and tapping its text calls the same onItemClick as tapping the row.
        CommentContentBlock(
            modifier = Modifier.padding(top = SectionSpacing),
            comment = comment,
            onReplyClick = onReplyClick,
            onLikeClick = onLikeClick,
            onContentClick = onItemClick,
            replyToUser = null,
        )
    }
}

@Composable
private fun SubCommentSection(
    comment: FeedComment,
    expandState: SubCommentExpandState?,
    onSubCommentClick: (FeedComment) -> Unit,
    onSubCommentLikeClick: (FeedComment) -> Unit,
    onSubCommentReplyClick: (FeedComment) -> Unit,
    onSubCommentUserAvatarClick: (FeedUser) -> Unit,
    onExpandSubComments: () -> Unit,
    onLoadMoreSubComments: () -> Unit,
) {
    // A null server count is treated as zero replies.
    val total = comment.subCommentCount ?: 0L
    // Whether the replies are expanded depends only on whether the caller passed a state.
    val expanded = expandState != null
    // Collapsed: show at most the first two replies
    val subComments = if (expandState != null) {
        expandState.subComments
    } else {
        comment.subComments?.take(2) ?: emptyList()
    }
    // The section is skipped only when there is nothing to list and the count is zero. With a
    // total of 3 and no previews, it still renders and shows just the expand row for 3.
    if (subComments.isEmpty() && total <= 0L) return

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Each reply's lambdas capture that reply, so a single shared callback can tell which
        // reply was tapped.
        subComments.forEach { subComment ->
            SubCommentRow(
                comment = subComment,
                onItemClick = { onSubCommentClick(subComment) },
                onReplyClick = { onSubCommentReplyClick(subComment) },
                onLikeClick = { onSubCommentLikeClick(subComment) },
                onUserAvatarClick = onSubCommentUserAvatarClick,
            )
        }
        // subCommentCount is the number of replies shown, not the total. While collapsed, hasMore
        // and isLoading are false, so only the expand branch can appear.
        SubCommentTrailing(
            expanded = expanded,
            subCommentCount = subComments.size.toLong(),
            subCommentTotal = total,
            hasMore = expandState?.hasMore ?: false,
            isLoading = expandState?.isLoading ?: false,
            onExpand = onExpandSubComments,
            onLoadMore = onLoadMoreSubComments,
        )
    }
}

@Composable
private fun SubCommentRow(
    comment: FeedComment,
    onItemClick: () -> Unit,
    onReplyClick: () -> Unit,
    onLikeClick: () -> Unit,
    onUserAvatarClick: (FeedUser) -> Unit,
) {
    val context = LocalContext.current
    val shareLabel = stringResource(StringIds.share)
    // A 40 dp inset plus the avatar's 8 dp padding puts reply avatars at 48 dp, the same inset
    // used by SubCommentTrailingRow. Setting indication to null turns off the ripple on reply
    // rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 40.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            .combinedClickableHuajia(
                labelForClicked = "动态评论的回复",
                labelForLongClicked = "动态评论的回复",
                indication = null,
                // Long press copies the reply text
                onLongClick = copy@{
                    val activity = context as? AlertActivity ?: return@copy
                    val text = comment.textWithEntries?.text ?: return@copy
                    ShareUtil.copyToClipboard(activity, text)
                    (context as CoreActivity).toast(shareLabel)
                },
                onClick = onItemClick,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        Avatar(
            url = comment.user.avatar,
            size = SubAvatarSize,
            modifier = Modifier.clickableHuajia(
                label = "回复用户头像",
                onClick = { onUserAvatarClick(comment.user) },
            ),
            spacePadding = PaddingValues(horizontal = 8.dp),
            frameBackgroundUrl = comment.user.avatarFrame,
            withFrame = true,
        )
        // replyUser makes the body start with the reply label and the name of the user being
        // answered. The 2 dp top offset lines the text up against the smaller avatar.
        CommentContentBlock(
            modifier = Modifier.padding(top = 2.dp),
            comment = comment,
            onReplyClick = onReplyClick,
            onLikeClick = onLikeClick,
            onContentClick = onItemClick,
            replyToUser = comment.replyUser,
        )
    }
}

@Composable
private fun CommentContentBlock(
    modifier: Modifier = Modifier,
    comment: FeedComment,
    onReplyClick: () -> Unit,
    onLikeClick: () -> Unit,
    onContentClick: () -> Unit,
    replyToUser: FeedUser?,
) {
    // fillMaxWidth comes before the caller's modifier, so any padding the caller passes is applied
    // inside the full width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        FeedRelatedUserNameRow(
            user = comment.user,
            textStyle = AppTheme.text.body2,
            textColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        )
        CommentBody(
            entries = comment.textWithEntries,
            user = replyToUser,
            onClick = onContentClick,
        )
        // Copying into a local val lets the null check smart-cast, which a property declared in
        // another module cannot do.
        val emoji = comment.emoji
        if (emoji != null) {
            CommentMemeEmoji(emoji = emoji)
        }
        CommentFooterBar(
            comment = comment,
            onReplyClick = onReplyClick,
            onLikeClick = onLikeClick,
        )
    }
}

@Composable
private fun CommentFooterBar(
    comment: FeedComment,
    onReplyClick: () -> Unit,
    onLikeClick: () -> Unit,
) {
    // The time uses secondary alpha and the reply action uses the fainter tertiary alpha.
    val timeColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    val replyColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When the time is null or blank it is left out, but the divider and the reply action
            // are still shown.
            comment.timeDesc?.takeIf { it.isNotBlank() }?.let { time ->
                Text(text = time, color = timeColor, style = AppTheme.text.caption)
            }
            // This draws a rounded divider 1 dp wide and 6 dp tall between the time and the reply
            // action.
            Spacer(
                Modifier
                    .size(1.dp, 6.dp)
                    .background(MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder), CircleShape)
            )
            Text(
                text = stringResource(StringIds.reply),
                modifier = Modifier.clickableHuajia(
                    label = "回复评论",
                    indication = null,
                    onClick = onReplyClick,
                ),
                color = replyColor,
                style = AppTheme.text.caption,
            )
        }
        // A null liked flag is shown as not liked.
        LikeButton(
            liked = comment.liked == true,
            text = comment.likeCount,
            onClick = onLikeClick,
        )
    }
}

@Composable
private fun SubCommentTrailing(
    expanded: Boolean,
    subCommentCount: Long,
    subCommentTotal: Long,
    hasMore: Boolean,
    isLoading: Boolean,
    onExpand: () -> Unit,
    onLoadMore: () -> Unit,
) {
    val color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
    // The branches are checked in order, so loading wins over everything else. For example, if the
    // replies are expanded, hasMore is false and nothing is loading, no trailing row is drawn.
    when {
        isLoading -> SubCommentTrailingRow {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = color,
                strokeWidth = 2.dp,
            )
        }
        expanded && hasMore -> {
            SubCommentTrailingRow(onClick = onLoadMore, label = "加载更多回复") {
                LineDecoration()
                Text(
                    text = stringResource(StringIds.loadMoreReply),
                    color = color,
                    style = AppTheme.text.caption,
                )
            }
        }
        !expanded && subCommentTotal > subCommentCount -> {
            // This is always positive here, because the branch requires the total to exceed the
            // number shown. It is passed as a string into the format resource.
            val remaining = subCommentTotal - subCommentCount
            SubCommentTrailingRow(onClick = onExpand, label = "展开评论回复") {
                LineDecoration()
                Text(
                    text = stringResource(StringIds.expandReplyCount, remaining.toString()),
                    color = color,
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}

@Composable
private fun SubCommentTrailingRow(
    onClick: (() -> Unit)? = null,
    label: String? = null,
    content: @Composable (() -> Unit),
) {
    // The row is clickable only when it gets both a callback and a label, so the spinner row,
    // which passes neither, ignores taps.
    var modifier = Modifier
        .fillMaxWidth()
        .padding(start = 48.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
    if (onClick != null && label != null) {
        modifier = modifier.clickableHuajia(label = label, indication = null, onClick = onClick)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
    }
}

@Composable
private fun LikeButton(
    liked: Boolean,
    text: String?,
    onClick: () -> Unit,
) {
    // The icon turns the primary color when liked, while the count text stays secondary either
    // way.
    val tint = if (liked) {
        AppTheme.colors.primary
    } else {
        MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    }
    Row(
        modifier = Modifier
            .height(17.dp)
            .clickableHuajia(label = "评论点赞", indication = null, onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(if (liked) R.drawable.ic_liked else R.drawable.ic_like),
            contentDescription = null,
            modifier = Modifier.size(ContentSpacing),
            tint = tint,
        )
        // likeCount is a preformatted string that is never parsed. A null or empty value, or the
        // literal "0", shows the default label instead of a number.
        val displayText = if (text.isNullOrEmpty() || text == "0") {
            stringResource(CommonStringIds.likeDefault)
        } else {
            text
        }
        Text(
            text = displayText,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}

@Composable
private fun LineDecoration(width: Dp = 24.dp) {
    Box(
        modifier = Modifier
            .size(width, 1.dp)
            .background(MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder), CircleShape),
    )
}

@Composable
private fun CommentBody(
    entries: FeedTextWithEntries?,
    user: FeedUser?,
    onClick: () -> Unit = {},
) {
    val text = entries?.text
    // The body is skipped only when there is no text and no reply target. A reply target with no
    // text still renders the prefix on its own.
    if (text.isNullOrEmpty() && user == null) return

    val replyText = stringResource(StringIds.reply)
    val secondaryColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    val primaryColor = MaterialTheme.colors.onSurface
    // The prefix has three styled spans: the reply label in the primary color, the user's name in
    // its parsed color (falling back to secondary when parsing returns null), and a full-width
    // colon in secondary.
    val content = buildAnnotatedString {
        if (user != null) {
            withStyle(SpanStyle(color = primaryColor)) {
                append(replyText)
            }
            append(" ")
            withStyle(SpanStyle(color = ColorParser.parse(user.nameColorHex) ?: secondaryColor)) {
                append(user.name)
            }
            withStyle(SpanStyle(color = secondaryColor)) {
                append("：")
            }
        }
        entries?.let {
            // Whatever FeedAndCommentTextUtil builds from the entries is appended after the
            // prefix.
            append(FeedAndCommentTextUtil.generateAnnotatedStringByEntries(it))
        }
    }
    FeedAndCommentTextUtil.ContentText(
        annotatedContent = content,
        style = AppTheme.text.body2.copy(color = primaryColor, lineHeight = 20.sp),
        onTagMissing = onClick,
    )
}

/** The meme a comment was sent with, shown at its own size within 100 dp. */
@Composable
private fun CommentMemeEmoji(emoji: FeedCommentEmoji) {
    val width = emoji.width ?: 0
    val height = emoji.height ?: 0
    // Scaling fits the longer side into 100 dp without enlarging. For example, 400×200 gives a
    // scale of 0.25 and a 100×50 dp thumbnail, while 60×80 keeps a scale of 1 and stays 60×80 dp.
    val scale = if (width > 0 && height > 0) minOf(1f, 100f / maxOf(width, height)) else 1f
    // If a dimension is missing or zero, that side falls back to 100 dp, and the scale stays 1 for
    // the other side.
    Thumbnail(
        url = emoji.url,
        width = if (width > 0) (width * scale).dp else 100.dp,
        defaultHeight = if (height > 0) (height * scale).dp else 100.dp,
        isAnimated = emoji.mimeType == "image/gif",
    )
}
