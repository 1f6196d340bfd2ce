/*
 * Renders the given sort options as a horizontally scrolling row of clickable labels and
 * highlights the one whose id equals selectedId. Clicks only go to onOptionClicked; the highlight
 * changes only when the caller passes a different selectedId. Each new selectedId also starts an
 * effect that scrolls the row to that option.
 */
package app.feed2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.filter.model.FilterSortOption

/**
 * 信息流排序栏：横向列出排序选项，选中项变化时滚动到该项。
 */
@Composable
fun FeedListSortBar(
    options: List<FilterSortOption>,
    selectedId: String?,
    onOptionClicked: (FilterSortOption) -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()

    // Keyed only on selectedId, so it runs on first composition and on each selection change, but
    // not when options alone change.
    LaunchedEffect(selectedId) {
        selectedId ?: return@LaunchedEffect
        val index = options.indexOfFirst { it.id == selectedId }
        // An id missing from options gives -1 and is ignored, so there is no scroll.
        if (index < 0) return@LaunchedEffect
        listState.animateScrollToItem(index)
    }

    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(horizontal = 4.dp),
            state = listState
        ) {
            // Option ids serve as item keys and must be unique within options.
            items(
                count = options.size,
                key = { index -> options[index].id },
            ) { index ->
                val option = options[index]
                val isSelected = option.id == selectedId
                Text(
                    text = option.name,
                    modifier = Modifier
                        .clickableHuajia(label = "", onClick = { onOptionClicked(option) })
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    style = if (isSelected) {
                        // The selected label uses the primary color and the subtitle style, so it
                        // stands out from the dimmed body text of the others.
                        AppTheme.text.subtitle2.copy(color = AppTheme.colors.primary)
                    } else {
                        AppTheme.text.body2.copy(
                            color = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                        )
                    }
                )
            }
        }
    }
}
