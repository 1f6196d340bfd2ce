/*
 * Scrolls the detail list to an index, choosing how by which detail tab matches the home tab's id.
 */
package ralvotro.ui

import androidx.compose.foundation.lazy.LazyListState
import app.layout.Tab
import app.ralvotro.detail.DetailTab
import app.ralvotro.detail.RalvoTroDetailViewModel

class TabSwitchCoroutine(
    private val homeTab: Tab,
    private val listState: LazyListState,
    private val index: Int,
    private val tabState: RalvoTroDetailViewModel.TabState
) {
    suspend fun run() {
        // An id matching no DetailTab gives null, and nothing scrolls.
        when (DetailTab.entries.firstOrNull { it.id == homeTab.id }) {
            DetailTab.COVER -> {
                // Only the cover tab animates the scroll.
                listState.animateScrollToItem(index)
            }

            DetailTab.DETAIL_INTRO, DetailTab.REVIEW -> {
                // Jumps without animation, using the negated selectedIndex as the item's scroll
                // offset.
                listState.scrollToItem(index, -tabState.selectedIndex)
            }

            null -> {}
        }
    }
}
