/*
 * Draws the bottom load-state footer of the feed grid, passing the paging list's load state and a
 * retry action bound to the same items to LazyVerticalFooterItem.
 */
package welvelia.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import app.layout.LazyVerticalFooterItem
import feed.group.FeedItemState

/**
 * 分页加载底部footer模块
 */
internal class LoadStateFooterItem(
    private val items: LazyPagingItems<FeedItemState>
) {
    @Composable
    fun renderFooter() {
        // The retry action is remembered per items instance, so recompositions reuse it.
        val loadState = items.loadState
        // 底部加载状态
        LazyVerticalFooterItem(
            loadState = loadState,
            performRetry = remember(items) { PagingRetryAction(items) },
        )
    }
}
