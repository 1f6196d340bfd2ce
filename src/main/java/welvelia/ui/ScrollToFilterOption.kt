/*
 * Animates the pager to the page at the selected filter option's index.
 */
package welvelia.ui

import androidx.compose.foundation.pager.PagerState

suspend fun ScrollToFilterOption(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
