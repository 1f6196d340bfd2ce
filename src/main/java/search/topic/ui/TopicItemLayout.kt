/*
 * Renders one topic entry as a tappable row: a 60dp thumbnail beside a text column with a title, a
 * subtitle and an optional line of icon-labelled items, followed by an inset separator.
 * TopicItemLayout builds the row and column and hands each icon-and-label pair to the private
 * TopicStatusItem. The subtitle and both labels share the same secondary caption styling. Taps go
 * through onDebouncedClick before reaching the caller's onClick.
 */
package search.topic.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.interaction.onDebouncedClick
import com.netease.huajia.app.res.TopicIcons
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer

@Composable
fun TopicItemLayout(
    imgUrl: String,
    hotTopicTitle: String,
    subtitle: String?,
    statusText: String?,
    footerText: String?,
    onClick: () -> Unit = {},
) {
    Column {
        // Only this row is clickable, so the separator below is outside the tap target; because
        // padding comes after clickable, the padded area still responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = onDebouncedClick {
                        onClick()
                    },
                )
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Thumbnail(
                url = imgUrl,
                width = 60.dp,
                defaultHeight = 60.dp,
            )
            Column(
                modifier = Modifier.padding(start = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = hotTopicTitle,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.body1,
                )
                // A null subtitle still produces a Text with an empty string rather than dropping
                // the element.
                Text(
                    text = subtitle ?: "",
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
                Row {
                    // Each item is emitted only when its text is non-null; with both null this row
                    // has no children.
                    statusText?.let {
                        TopicStatusItem(
                            iconRes = TopicIcons.statusIcon,
                            text = statusText,
                        )
                    }
                    // The 16dp start padding spaces it from the status item, but it also applies
                    // when statusText is null, leaving the footer indented by 16dp.
                    footerText?.let {
                        TopicStatusItem(
                            modifier = Modifier.padding(start = 16.dp),
                            iconRes = TopicIcons.footerIcon,
                            text = footerText,
                        )
                    }
                }
            }
        }
        // Separator aligned with the text column, past the thumbnail
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 84.dp, end = 12.dp),
        ) {
            // The 84dp start inset is the row's 12dp padding plus the 60dp thumbnail plus the text
            // column's 12dp start padding.
            FilledWeakSpacer()
        }
    }
}

/**
 * The caller's modifier goes on the enclosing row, so spacing between items is set by the caller,
 * while the 2dp gap between icon and label is fixed here.
 */
@Composable
private fun TopicStatusItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    text: String,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so accessibility services skip the icon and rely on the
        // label text.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface,
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 2.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}
