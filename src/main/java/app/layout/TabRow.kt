package app.layout

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A row of [tabs] laid out by [indicator] (the spacing between them) and [alignment]; it scrolls
 * sideways when [scrollable], and [showDivider] draws a line under it. [content] draws each tab
 * with its index; [selectedTabIndex] is the selected tab, which each tab's content marks itself.
 */
@Composable
fun <T> TabRow(
    tabs: List<T>,
    selectedTabIndex: T,
    modifier: Modifier = Modifier,
    showDivider: Boolean = false,
    indicator: Arrangement.Horizontal = Arrangement.Start,
    alignment: Alignment.Vertical = Alignment.CenterVertically,
    contentPadding: PaddingValues = PaddingValues(),
    scrollable: Boolean = false,
    content: @Composable RowScope.(tab: T, index: Int) -> Unit,
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (scrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier)
                .padding(contentPadding),
            horizontalArrangement = indicator,
            verticalAlignment = alignment,
        ) {
            tabs.forEachIndexed { index, tab -> content(tab, index) }
        }
        if (showDivider) {
            Divider()
        }
    }
}

/**
 * The home pages' top tab row: [tabs] side by side, scrolling sideways, with [edgePadding] before
 * the first and after the last.
 */
@Composable
fun <T> AppTabRow(
    tabs: List<T>,
    selectedTab: T,
    modifier: Modifier = Modifier,
    edgePadding: Dp = 0.dp,
    content: @Composable RowScope.(tab: T, index: Int) -> Unit,
) {
    TabRow(
        tabs = tabs,
        selectedTabIndex = selectedTab,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = edgePadding),
        scrollable = true,
        content = content,
    )
}
