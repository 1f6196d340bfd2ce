/*
 * Draws a dropdown chooser of notification types over its parent box: a dimming backdrop and a
 * list panel that grows down from the top, both shown and hidden by the same visible flag. Each
 * row shows an icon and the type's display name, and the current type gets the shared selected
 * icon and full-strength text. Tapping the backdrop or a row asks the caller to hide the panel,
 * and a row tap also reports its type once the hide animation has had time to run. The caller owns
 * both the visibility flag and the selected type.
 */
package app.messagepage

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import click.clickableWithTag
import compose.withAlpha
import app.notification.model.NotificationType
import com.netease.huajia.R
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The BoxScope receiver is what allows align(Alignment.TopCenter) on the panel. The panel is drawn
 * after the backdrop, so it sits on top of it.
 */
@Composable
fun BoxScope.SelectorPanel(
    visible: Boolean,
    types: List<NotificationType>,
    selectedType: NotificationType,
    onSelected: (NotificationType) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // This scope is tied to the composition, so if SelectorPanel leaves composition during the
    // delay, the launched job is cancelled and onSelected is not called.
    val coroutineScope = rememberCoroutineScope()

    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(200)),
        exit = fadeOut(animationSpec = tween(200))
    ) {
        // A full-size, half-transparent black layer. Its click handler has no ripple and only
        // closes the panel without changing the selection.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.withAlpha(0.5f))
                .clickableWithTag("", indication = null) {
                    setShouldShowToFalse()
                }
        )
    }

    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(animationSpec = tween(200)),
        exit = shrinkVertically(animationSpec = tween(200))
    ) {
        // The column is only as tall as its rows. Only the bottom corners are rounded because that
        // is the edge that meets the backdrop.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .clip(RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp))
                .background(MaterialTheme.colors.surface)
                .padding(vertical = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            types.forEach { type ->
                val selected = selectedType == type
                SelectorItem(
                    type = type,
                    selected = selected,
                    onClick = {
                        // Close the panel, wait for its 200 ms exit animation, then report the selection.
                        coroutineScope.launch {
                            setShouldShowToFalse()
                            // The delay matches the 200 ms tweens on the enter and exit
                            // transitions above. If those durations change, this value must change
                            // with them to keep the same ordering.
                            delay(200)
                            onSelected(type)
                        }
                    }
                )
            }
        }
    }
}

@Composable
private fun SelectorItem(
    type: NotificationType,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The selected icon replaces the type's own icon. For example, a selected COMMENT row shows
    // ic_notification_selected instead of the comment icon.
    val iconId = if (selected) {
        R.drawable.ic_notification_selected
    } else {
        // This when is used as an expression and has no else branch, so it must cover every
        // NotificationType. Any new type needs a case here. The three like types share one icon.
        when (type) {
            NotificationType.ALL -> R.drawable.ic_notification_all
            NotificationType.COMMENT -> R.drawable.ic_notification_comment
            NotificationType.POST_LIKE -> R.drawable.ic_notification_like
            NotificationType.ARTWORK_LIKE -> R.drawable.ic_notification_like
            NotificationType.CHARACTER_CARD_LIKE -> R.drawable.ic_notification_like
            NotificationType.MENTION -> R.drawable.ic_notification_mention
            NotificationType.FOLLOW -> R.drawable.ic_notification_follow
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = { onClick() }
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unspecified tint keeps the drawable's own colors. The description is null because the
        // text beside the icon names the type.
        Icon(
            painter = painterResource(iconId),
            contentDescription = null,
            tint = Color.Unspecified
        )
        // Unselected rows dim the text with the theme's secondary alpha.
        Text(
            text = type.showName,
            modifier = Modifier.padding(start = 6.dp),
            color = if (selected) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body1
        )
    }
}
