/*
 * Draws a top bar for filtering artworks: a horizontally scrolling row of tab chips taken from
 * WorksFilterState, then an optional filter icon and an optional sort icon. Clicks go back through
 * the callbacks, and the bar keeps no filter state of its own. One LazyListState is shared by the
 * tab row, the effect that scrolls to the selected tab, and the check that decides whether to show
 * the filter icon. Nothing is drawn when there are no tabs and sorting is hidden.
 */
package artwork.filter.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.artworks.upload.FilterOption2 as FilterItem
import app.artworks.upload.WorksFilterState
import app.interaction.clickableHuajia as labeledClickable
import app.list.horizontalFadingEdge
import app.res2.DrawableRes
import scroll.scrollToIndex as scrollToItemIndex
import app.theme.AppTheme
import compose.withAlpha
import androidx.compose.foundation.lazy.LazyListScope

@Composable
fun ArtworkTopFilterBar(
    state: WorksFilterState,
    onTabClicked: (FilterItem) -> Unit,
    onExpandedClicked: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    showSort: Boolean = false,
    onSortClicked: (() -> Unit)? = null,
) {
    // 这里的判断是没有tab并且不展示排序按钮的情况下，不展示filter
    if (state.getTabs().isEmpty() && !showSort) return
    // Remembered across recompositions, so scroll position survives state changes; it also feeds
    // the canScroll checks below.
    val listState = rememberLazyListState()
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the tabs take the width left after the trailing icons, and the 8dp
        // fading edge is driven by the same list state.
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .weight(1f)
                .horizontalFadingEdge(listState, 8.dp)
        ) {
            buildTabRow(state, onTabClicked)
        }

        // Keyed on the selected tab, so this runs again each time the selection changes by
        // equality, and an earlier scroll is cancelled.
        LaunchedEffect( state.getSelectedTab() ) {
            val option = state.getSelectedTab() ?: return@LaunchedEffect
            // indexOf matches by equals while highlighting matches by getId, so a selected tab
            // that is not equal to any listed item gives -1 and no scroll happens.
            val index = state.getTabs().indexOf(option).takeIf { it != -1 } ?: return@LaunchedEffect
            listState.scrollToItemIndex(index)
        }
        // The filter icon shows when the panel is expanded, when tabs overflow in either
        // direction, or when a filter is active, even if every tab fits.
        if (expanded ||
                listState.canScrollBackward ||
                listState.canScrollForward ||
            state.isFiltered()
        ) {
            // End padding is 0 when showSort is set, because the sort box then supplies the
            // trailing 12dp.
            Box(
                modifier = Modifier
                    .labeledClickable(
                        label = "顶部作品过滤栏-展开按钮",
                        indication = null,
                        onClick = onExpandedClicked,
                    )
                    .padding(start = 0.dp, top = 8.dp, end = if (showSort)0.dp else 12.dp, bottom = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(
                        // 已选择过滤项时使用另一个图标
                        if (state.isFiltered()) DrawableRes.ic_filter_selected else DrawableRes.ic_filter
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.colors.onSurface,
                )
            }
        }
        // With showSort true but no callback, no sort icon appears, yet showSort still stops the
        // early return and removes the filter icon's end padding.
        if (showSort && onSortClicked != null) {
            Box(
                modifier = Modifier
                    .labeledClickable(
                        label = "顶部作品过滤栏-排序按钮",
                        indication = null,
                        onClick = onSortClicked
                    )
                    .padding(start = 4.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(DrawableRes.ic_sort),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.secondary.withAlpha( AppTheme.textAlphaOnBackground.secondary),
                )
            }
        }
    }
}

/**
 * Runs inside the LazyRow content and adds one item per tab. It reads the selected tab for each
 * item, so a selection change recomposes the chips.
 */
private fun LazyListScope.buildTabRow(
    state: WorksFilterState,
    onTabClicked: (FilterItem) -> Unit,
) {
    val list = state.getTabs()
    items(list) { item ->
        val isSelected = state.getSelectedTab()?.getId() == item.getId()
        // The click lambda captures this item, so onTabClicked gets the tapped tab and not the
        // current selection.
        TabItem(
            item = item,
            selected = isSelected,
            onClick = { onTabClicked(item) },
        )
    }
}

@Composable
private fun TabItem(
    item: FilterItem,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // clip comes first so the click ripple and background follow the 4dp rounded shape. Padding
    // comes last so the tint covers the text plus its padding. Selected chips show primary text on
    // primary at 10% alpha, and others show secondary text on the background colour.
    Text(
        text = item.getName(),
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .labeledClickable(
                label = "顶部作品过滤栏-标签-" + item.getName(),
                onClick = onClick,
            )
            .background(
                color = if(selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else AppTheme.colors.background
            )
            .padding(horizontal = 4.dp, vertical = 1.5.dp),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondary,
        style = AppTheme.text.caption,
    )

}
