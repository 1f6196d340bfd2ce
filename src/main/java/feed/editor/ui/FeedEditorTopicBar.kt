/*
 * Shows the given topics as a horizontally scrolling row of rounded, tappable text pills and
 * reports the tapped topic through onTopicClicked.
 */
package feed.editor.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import compose.withAlpha
import com.netease.huajia.route.FeedEditorRouter
import app.theme.AppTheme

/**
 * Corner shape shared by every topic pill, used for both the clip and the background.
 */
private val topicShape = RoundedCornerShape(13.dp)

@Composable
fun FeedEditorTopicBar(
    topics: List<FeedEditorRouter.TalreTix>,
    onTopicClicked: (FeedEditorRouter.TalreTix) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no topics the bar composes nothing, so it takes no space and its 12 dp horizontal
    // padding is not applied either.
    if (topics.isEmpty()) {
        return
    }

    LazyRow(
        modifier = modifier.padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Items have no key, so each one is identified by its position in the list. Each pill's
        // lambda captures its own topic, so the callback receives the tapped item. The modifiers
        // run in order: clip, fill, clickable, then inner padding.
        items(topics) { topic ->
            Text(
                text = topic.name,
                modifier = Modifier
                    .clip(topicShape)
                    .background(MaterialTheme.colorScheme.onSurface.withAlpha(0.06f))
                    .clickableHuajia(
                        label = topic.name,
                        onClick = { onTopicClicked(topic) },
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
    }
}
