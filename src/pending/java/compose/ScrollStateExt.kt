/*
 * Detects upward scrolling for two state types by remembering the previous pair of readings and
 * comparing it with the current pair inside derivedStateOf. The first reading decides when it has
 * changed; only when it is unchanged does the second reading decide, and equal readings count as
 * upward. Both remembered values are keyed on the receiver, so a new state object starts fresh
 * from its own readings.
 */
package compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import C.n0_2
import androidx.compose.foundation.lazy.LazyListState

// Scrolling up when the first visible item moved back, or it stayed and its offset did not grow.
@Composable
fun n0_2.isScrollingUp(): Boolean {
    var prevIndex by remember(this) { mutableIntStateOf(y()) }
    var prevScroll by remember(this) { mutableIntStateOf(z()) }
    return remember(this) {
        derivedStateOf {
            (if (prevIndex != y()) {
                prevIndex > y()
            } else {
                // Example: previous y() 3 and z() 120, now 3 and 80, gives 120 >= 80, which is
                // true; now 4 and 0 gives 3 > 4, which is false.
                prevScroll >= z()
            }).also {
                // Stores the current readings so the next evaluation compares against them.
                prevIndex = y()
                prevScroll = z()
            }
        }
    }.value
}

/**
 * Same logic, with v() and w() in the roles of y() and z().
 */
@Composable
fun LazyListState.isScrollingUp(): Boolean {
    var prevIndex by remember(this) { mutableIntStateOf(v()) }
    var prevScroll by remember(this) { mutableIntStateOf(w()) }
    return remember(this) {
        derivedStateOf {
            (if (prevIndex != v()) {
                prevIndex > v()
            } else {
                prevScroll >= w()
            }).also {
                prevIndex = v()
                prevScroll = w()
            }
        }
    }.value
}
