package productarea.ui

import E.Y_2
import t.j1_2

/**
 * Resets both the outer scroll and the list to the top, outer first.
 */
internal suspend fun scrollToTopCoroutine(scrollState: Y_2, listState: j1_2){
    scrollState.R(0)
    listState.u(0)
}
