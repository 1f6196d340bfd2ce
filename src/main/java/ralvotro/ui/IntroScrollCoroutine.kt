/*
 * Animates the given pager to its stored page when run suspends.
 */
package ralvotro.ui

import androidx.compose.foundation.pager.PagerState

class IntroScrollCoroutine(
    private val state: PagerState,
    private val index: Int
) {
    suspend fun run() {
        state.animateScrollToPage(index)
    }
}
