/*
 * Keeps a single reusable indicator lambda, forwarding its SwipeRefreshState and Dp arguments to
 * DefaultSwipeRefreshIndicator.
 */
package app.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshState

internal object SwipeRefreshLayoutSingletons {
    val `content`: @Composable (SwipeRefreshState, Dp) -> Unit =  {
        s, trigger ->
        DefaultSwipeRefreshIndicator(s, trigger)
    }
}
