/*
 * Used by the pinned filter bar to animate the pager to the page at index.
 */
package welvelia.ui

import androidx.compose.foundation.pager.PagerState

suspend fun ScrollToFilterOptionSelected(
    pagerState: PagerState,
    index: Int,
) {
    pagerState.animateScrollToPage(index)
}
