/*
 * Wraps the swipe-refresh container and maps this function's parameters onto it.
 * refreshIndicatorSize becomes the pull distance that triggers a refresh, and the
 * refreshTriggerDistance flag decides whether the indicator is clipped to its padding.
 */
package app.layout

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

@Composable
fun SwipeRefreshLayout(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    refreshEnabled: Boolean = true,
    refreshIndicatorSize: Dp = 80.dp,
    refreshIndicatorAlignment: Alignment = Alignment.TopCenter,
    refreshIndicatorPadding: PaddingValues = PaddingValues(0.dp),
    refreshIndicator: @Composable (state: SwipeRefreshState, size: Dp) -> Unit = { state, size ->
        SwipeRefreshIndicator(state, size)
    },
    refreshTriggerDistance: Boolean = true,
    content: @Composable () -> Unit
) {
    // The remembered state takes the caller's isRefreshing on each recomposition, so the indicator
    // keeps spinning until the caller passes false after onRefresh's work finishes.
    val state = rememberSwipeRefreshState(isRefreshing = isRefreshing)

    // With refreshEnabled false the pull gesture is ignored, and only isRefreshing shows the
    // indicator.
    SwipeRefresh(
        state = state,
        onRefresh = { onRefresh() },
        modifier = modifier,
        swipeEnabled = refreshEnabled,
        refreshTriggerDistance = refreshIndicatorSize,
        indicatorAlignment = refreshIndicatorAlignment,
        indicatorPadding = refreshIndicatorPadding,
        indicator = refreshIndicator,
        clipIndicatorToPadding = refreshTriggerDistance,
        content = content
    )
}
