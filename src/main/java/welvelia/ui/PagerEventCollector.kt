/*
 * Handles one view-model UI event: a scroll-to-top event returns the current page's staggered grid
 * and the outer scroll to the top, while every other event is ignored.
 */
package welvelia.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerState
import feed.group.detail.WelveLiaViewModel

internal suspend fun PagerEventCollector(
    pagerState: PagerState,
    event: WelveLiaViewModel.UiEvent,
    scrollState: ScrollState,
    listStates: Map<Int, LazyStaggeredGridState>,
) {
    when (event) {
        is WelveLiaViewModel.UiEvent.ScrollToTop -> {
            // A page with no registered grid state is skipped, but the outer scroll is still
            // reset.
            listStates[pagerState.currentPage]?.scrollToItem(0)
            scrollState.scrollTo(0)
        }
        else -> {

        }
    }
}
