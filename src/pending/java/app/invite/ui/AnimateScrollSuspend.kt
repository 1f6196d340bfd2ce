/*
 * Suspends while the given scroller animates to the requested index.
 */
package app.invite.ui

import scroll.ListScroller

suspend fun animateScrollSuspend(
    scroller: ListScroller,
    index: Int,
) {
    scroller.animateScrollToItem(index)
}
