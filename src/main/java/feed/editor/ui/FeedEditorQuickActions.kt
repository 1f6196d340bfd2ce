/*
 * Draws a full-width row of two rounded chips, one for topics and one for friends, each showing an
 * icon and a caption-styled label and forwarding taps to its own callback. FeedEditorQuickActions
 * fixes the chip order and the string and drawable resources. QuickActionChip does the styling and
 * takes every colour from the theme's onSurface, so the chips follow the active colour scheme.
 */
package feed.editor.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import compose.withAlpha
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * Shared by every chip and used for clipping, so the tinted fill and the touch feedback both stay
 * inside the rounded corners.
 */
private val quickActionsShape = RoundedCornerShape(16.dp)

@Composable
fun FeedEditorQuickActions(
    onTopicClicked: () -> Unit,
    onFriendClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its own size or padding sits outside the 12 dp inset.
    // Chips keep their natural width and are placed 16 dp apart.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        QuickActionChip(
            text = stringResource(R.string.feed_editor_at_topic),
            drawable = R.drawable.feed_editor_quick_action_topic,
            onClick = onTopicClicked,
        )
        QuickActionChip(
            text = stringResource(R.string.feed_editor_at_friend),
            drawable = R.drawable.feed_editor_quick_action_friend,
            onClick = onFriendClicked,
        )
    }
}

@Composable
private fun QuickActionChip(
    text: String,
    @DrawableRes drawable: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The fill uses onSurface at 6% alpha, while the icon and text use the theme's primary text
    // alpha, so the background stays much fainter than its content.
    val tint = MaterialTheme.colorScheme.onSurface
    val textColor = tint.withAlpha(AppTheme.textAlphaOnBackground.primary)

    // Modifier order matters here. Clip comes before background and clickable so the fill and the
    // feedback take the rounded shape. Padding comes last, so it falls inside the clickable area.
    Row(
        modifier = modifier
            .height(28.dp)
            .clip(quickActionsShape)
            .background(tint.withAlpha(0.06f))
            .clickableHuajia(
                label = text,
                onClick = onClick,
            )
            .padding(horizontal = 8.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description is null because the label passed to the click handler and shown by Text
        // already describes the chip.
        Icon(
            painter = painterResource(drawable),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = textColor,
        )
        Text(
            text = text,
            color = textColor,
            style = AppTheme.text.caption,
        )
    }
}
