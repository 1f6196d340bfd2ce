/*
 * Lays out tabs either as a Row that gives every tab an equal share of the width or as a
 * horizontally scrolling LazyRow, and draws each tab through tabContent with its index. In the
 * scrolling form it can move the selected tab toward the centre on each selection change, using
 * the LazyListState.scrollTo extension.
 */
package app.layout

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 自适应标签布局组件
 */
@Composable
fun TabLayout(
    tabs: List<HomeTab>,
    selectedTab: HomeTab,
    equalWidth: Boolean = false,
    modifier: Modifier = Modifier,
    tabSpacing: Dp = 0.dp,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    scrollToSelectedTab: Boolean = false,
    tabContent: @Composable (tab: HomeTab, index: Int) -> Unit,
) {
    // Weight 1f on every Box splits the Row evenly; tabSpacing, contentPadding and
    // scrollToSelectedTab play no part in this branch.
    if (equalWidth) {
        Row(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment
        ) {
            tabs.forEachIndexed { index, tab ->
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    tabContent(tab, index)
                }
            }
        }
        return
    }
    val scrollState = rememberLazyListState()
    if (scrollToSelectedTab) {
        // Keyed on selectedTab, the effect restarts on each change and cancels any scroll still
        // running; a tab missing from tabs gives -1 and causes no scroll.
        LaunchedEffect(selectedTab) {
            tabs.indexOf(selectedTab).takeIf { it != -1 }?.let { scrollState.scrollTo(it) }
        }
    }

    LazyRow(
        modifier = modifier,
        state = scrollState,
        contentPadding = contentPadding,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment
    ) {
        // Spacing is added as start padding on every tab but the first, so n tabs get n-1 gaps.
        items(tabs.size) { index ->
            Box(
                modifier = Modifier.padding(start = if (index == 0) 0.dp else tabSpacing),
                contentAlignment = Alignment.CenterStart
            ) {
                tabContent(tabs[index], index)
            }
        }
    }
}

suspend fun LazyListState.scrollTo(tabIndex: Int) {
    // With no visible items there is no layout to measure against, so nothing scrolls.
    if (layoutInfo.visibleItemsInfo.isEmpty()) {
        return
    }

    val viewportCenter = layoutInfo.viewportEndOffset / 2
    val tabItemInfo = layoutInfo.visibleItemsInfo
        .firstOrNull { it.index == tabIndex }

    // A tab that is off screen is jumped to at once with offset -viewportCenter, which puts its
    // start edge near the middle.
    if (tabItemInfo != null) {
        // 处于可见区域 -> 居中滚动
        val itemCenter = tabItemInfo.offset + tabItemInfo.size / 2
        // E.g. viewport end 400 gives a centre of 200; a tab at offset 300 with size 80 has its
        // centre at 340, so the list scrolls 140 forward, animated.
        val scrollOffset = itemCenter - viewportCenter
        animateScrollBy(scrollOffset.toFloat())
    } else {
        // 不在可见区域 -> 直接跳转
        scrollToItem(tabIndex, -viewportCenter)
    }
}
