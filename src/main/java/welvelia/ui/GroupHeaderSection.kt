/*
 * Draws a group header card with the avatar, the name, a caption row of topics and feed count, and
 * a follow toggle on the right. The follow state comes from the repository's shared state map,
 * keyed by group id, and falls back to the group's own subscription flag. An update published to
 * that flow recomposes the header with the new state. The buttons never change the state
 * themselves; they only report the requested new state through onFollowClicked.
 */
package welvelia.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.route.FeedEditorRouter
import app.feed.AlteVanRepository
import app.image.AppImage
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.button2.AppHollowBaseButton
import app.button2.AppButtonDefaults
import app.button2.AppHollowButton
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import compose.withAlpha
import app.ui.divider.DotDivider
import com.netease.huajia.R
import kotlin.math.roundToInt

/**
 * Shown avatar edge. The icon request multiplies its raw value by 4, so 52 becomes 208 pixels per
 * side after roundToInt.
 */
private val GroupAvatarSize = 52.dp

/**
 * Outlined button for the followed state. Its 0.5dp border is white at 20% alpha in dark mode, and
 * otherwise onSurface at the placeholder alpha. The click is passed straight through to the
 * caller.
 */
@Composable
private fun FollowedButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    AppHollowBaseButton(
        shape = RoundedCornerShape(4.dp),
        padding = AppButtonDefaults.roundedMedium,
        enabled = true,
        border = BorderStroke(
            0.5.dp,
            if (isSystemInDarkMode()) Color.White.withAlpha(0.2f) else AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
        ),
        onClick = onClick,
        text = "Followed",
        contentColor = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        modifier = modifier,
        content = GroupHeaderSingletons.lambda,
    )
}

@Composable
fun GroupHeaderSection(
    group: FeedEditorRouter.AlteVan,
    onFollowClicked: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // 订阅 StateFlow，观察可能的更新
    val followStateMap = AlteVanRepository.groupFollowState.collectAsState().value
    // 优先使用 StateFlow 中的状态，其次使用 group 对象的状态
    val isFollowed = followStateMap[group.id] ?: (group.isSubscribed ?: false)
    // Translucent surface fill with a 0.5dp gradient border. The border fades from 20% alpha at
    // the start to full surface color at 44% of the gradient and stays solid after that.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface.withAlpha(0.6f), RoundedCornerShape(8.dp))
            .border(
                0.5.dp,
                Brush.linearGradient(
                    0f to MaterialTheme.colorScheme.surface.withAlpha(0.2f),
                    0.44f to MaterialTheme.colorScheme.surface,
                ),
                RoundedCornerShape(8.dp),
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppImage(
            // 按显示尺寸的 4 倍请求图标
            url = ImageUrlBuilder.buildUrlWithQuality(
                url = group.iconUrl ?: "",
                width = (GroupAvatarSize.value * 4).roundToInt(),
                height = (GroupAvatarSize.value * 4).roundToInt(),
                scene = LoadingScene.FEED_GROUP_ICON,
            ),
            width = GroupAvatarSize,
            height = GroupAvatarSize,
            modifier = Modifier.size(GroupAvatarSize),
            cornerRadius = 4.dp,
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the text column all the width left over, so the avatar and the button
        // keep their own sizes at the two ends.
        Column(modifier = Modifier.weight(1f)) {
            Text(group.name, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.subtitle2)
            Spacer(Modifier.height(6.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Topic names are joined with single spaces, so topics A and B read "A B". A null
                // list, an empty list or a blank result skips both the text and the dot divider
                // that goes with it.
                group.topics?.joinToString(" ") { it.name }?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        style = AppTheme.text.caption,
                    )
                    DotDivider()
                }
                // The feed count caption is shown only when it is non-null and not blank.
                group.feedCountDesc?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
        Spacer(Modifier.width(12.dp))
        Box {
            // Tapping while followed asks the caller to unfollow (false). Tapping while not
            // followed asks the caller to follow (true).
            if (isFollowed) {
                FollowedButton(
                    onClick = {
                        onFollowClicked(false)
                    },
                )
            } else {
                AppHollowButton(
                    text = stringResource(R.string.follow),
                    onClick = {
                        onFollowClicked(true)
                    },
                )
            }
        }
    }
}
