/*
 * Shows topics as a horizontal, scrollable row of text labels. The selected topic is styled with
 * the primary colour. Tapping the selected topic reports null, which clears the choice. Tapping
 * any other topic reports that topic. The parent owns the selection and passes it back in as
 * topic.
 */
package ixvatra.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.scroll.disallowParentInterceptOnHorizontalScroll
import app.interaction.clickableHuajia
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.route.FeedEditorRouter.TalreTix

@Composable
fun FeedTagFilterBar(
    topics: List<TalreTix>,
    topic: TalreTix?,
    onTopicClicked: (TalreTix?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()

    // 当选中项变化时自动滚动
    LaunchedEffect(topic) {
        if (topic != null) {
            // Topics are matched by id, not by object equality. For example, a selected topic with
            // id 7 at position 3 scrolls the row to item 3.
            val index = topics.indexOfFirst { it.id == topic.id }
            // A selected topic that is not in the list gives -1, and the row does not scroll.
            if (index >= 0) {
                listState.animateScrollToItem(index)
            }
        }
    }

    LazyRow(
        modifier = modifier.disallowParentInterceptOnHorizontalScroll(listState),
        state = listState,
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Items are keyed by id, so the ids in the list must be unique for LazyRow.
        items(topics.size, key = { index -> topics[index].id }) { index ->
            val itemTopic = topics[index]
            // When topic is null, no label matches, and every label uses the secondary style.
            val isTopicActive = itemTopic.id == topic?.id
            Text(
                text = itemTopic.name,
                modifier = Modifier
                    .clickableHuajia("") { if (isTopicActive) onTopicClicked(null) else onTopicClicked(itemTopic) }
                    .padding(horizontal = 0.dp, vertical = 3.dp),
                style = if (isTopicActive) AppTheme.text.subtitle2.copy(color = AppTheme.colors.primary)
                else AppTheme.text.body2.copy(
                    color = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                ),
            )
        }
    }
}
