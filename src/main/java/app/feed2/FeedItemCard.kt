/*
 * Renders one feed post as a clickable card: a cover (the post's first image or a default cover)
 * with an optional pinned badge, then an optional group chip, up to two lines of formatted text,
 * the author and a like button. Like status and count come from the shared FeedRepository
 * like-state map keyed by post id and fall back to the post's own fields. Taps are only reported
 * upward with the post id, and the card never changes the like state itself.
 */
package app.feed2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.withAlpha
import app.feed.FeedRepository
import app.image.Avatar
import app.image.BigGridCard
import app.interaction.clickableHuajia
import com.netease.huajia.R
import app.text2.UserName
import app.theme.AppTheme
import feed.group.FeedItemState

@Composable
fun FeedItemCard(
    itemState: FeedItemState,
    onItemClicked: (String) -> Unit,
    onLikeClicked: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val item = itemState.item
    // collectAsState without an initial value needs a StateFlow, so any change to the map
    // recomposes every card that reads it.
    val likeStates by FeedRepository.feedLikeState.collectAsState()
    // A missing entry leaves state null, so both values below fall back to the item; e.g.
    // item.liked false with an entry whose isLiked is true shows the post as liked.
    val state = likeStates[item.id]
    val isLiked = state?.isLiked ?: item.liked
    val likeCountText = state?.likeCountText ?: item.likeCountText
    // Null post text or null content gives null here, and the text block below is then skipped
    // entirely.
    val contentText = item.content?.text?.let { FeedTextFormatter.format(it) }
    Column(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(FeedItemCardDefaults.cornerRadius)).background(AppTheme.colors.surface).clickableHuajia(label = "社区帖子卡片") { onItemClicked(item.id) }
    ) {
        // The 0.5dp padding matches the 0.5dp border so the cover sits inside the stroke; only the
        // top corners are rounded because the bottom edge joins the text area.
        Box(
            modifier = Modifier.border(
                0.5.dp,
                AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                RoundedCornerShape(topStart = FeedItemCardDefaults.cornerRadius, topEnd = FeedItemCardDefaults.cornerRadius)
            ).padding(0.5.dp)
        ) {
            // The thumbnail prefers the state's coverUrl and otherwise reuses the full image url;
            // Compose's aspectRatio requires a ratio above zero.
            item.firstImage?.let { image ->
                BigGridCard(
                    url = image.url,
                    thumbnailUrl = itemState.coverUrl ?: image.url,
                    loadingAlignment = Alignment.TopCenter,
                    modifier = Modifier.fillMaxWidth().aspectRatio(itemState.aspectRatio),
                    cornerRadius = 0.dp
                )
            } ?: run {
                // Without an image the default cover is built from the post text, which may be
                // null.
                FeedDefaultCover(title = item.content?.text)
            }
            // isStickyTop is nullable, so null counts as not pinned.
            if (itemState.isStickyTop == true) {
                // Declared after the cover inside the Box, so the badge is drawn on top of the
                // cover's top-left corner.
                SettleTopTag(modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 0.dp, bottom = 0.dp))
            }
        }
        Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            // The spacer sits inside this let, so no 4dp gap is left when the post has no group.
            item.group?.let { group ->
                Row(
                    modifier = Modifier.background(AppTheme.colors.primary.withAlpha(0.1f), RoundedCornerShape(FeedItemCardDefaults.tagCornerRadius)).border(0.5.dp, AppTheme.colors.primary.withAlpha(0.1f), RoundedCornerShape(FeedItemCardDefaults.tagCornerRadius)).padding(start = 3.dp, top = 2.dp, end = 5.dp, bottom = 2.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(painter = painterResource(R.drawable.ic_feed_group), contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.Unspecified)
                    Text(text = group.name, color = AppTheme.colors.primary, style = AppTheme.text.caption)
                }
                Spacer(modifier = Modifier.height(4.dp))
            }

            contentText?.let { content ->
                Text(
                    text = content, color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary), lineHeight = 20.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, style = AppTheme.text.body2
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The author row takes weight 1f, pushing the like button to the far end; with no
                // userInfo the like button follows the 4dp spacer at the row's start.
                item.userInfo?.let { user ->
                    Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                        Avatar(url = user.avatar, size = 16.dp)
                        Spacer(modifier = Modifier.width(2.dp))
                        UserName(user = user, color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary), maxLines = 1, style = AppTheme.text.caption)
                    }
                }
                Spacer(modifier = Modifier.width(4.dp))

                // The callback gets the status before the tap, so true means the post is currently
                // liked and the caller decides how to toggle it.
                Row(
                    modifier = Modifier.clickableHuajia(label = "社区帖子点赞按钮") { onLikeClicked(item.id, isLiked) }, verticalAlignment = Alignment.CenterVertically
                ) {
                    // Icon drawable and tint both switch on isLiked, matching the count text's
                    // colour below.
                    Icon(
                        painter = painterResource(if (isLiked) R.drawable.ic_feed_liked else R.drawable.ic_feed_like), contentDescription = null, modifier = Modifier.size(12.dp), tint = if (isLiked) AppTheme.colors.primary else AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    // An empty or zero count shows the plain like label instead
                    Text(
                        text = if (!likeCountText.isNullOrEmpty() && likeCountText != "0") likeCountText else stringResource(R.string.feed_like),
                        color = if (isLiked) AppTheme.colors.primary else AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                }
            }
        }
    }
}

/**
 * Pinned badge with surface-coloured text on a primary fill; the caller's modifier is applied
 * first, so padding passed in sits outside the coloured background.
 */
@Composable
private fun SettleTopTag(modifier: Modifier = Modifier) {
    Box(
        Modifier.then(modifier).background(AppTheme.colors.primary, RoundedCornerShape(3.dp)).padding(horizontal = 2.dp, vertical = 1.dp)
    ) {
        Text(text = stringResource(R.string.feed_tag_top), color = AppTheme.colors.surface, style = AppTheme.text.caption)
    }
}
