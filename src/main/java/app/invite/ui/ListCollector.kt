/*
 * Reacts to each RefreshTrigger by reloading the paged invitation list and animating the list back
 * to its first item.
 */
package app.invite.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import app.invite.RefreshTrigger
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation
import kotlinx.coroutines.flow.FlowCollector

class ListCollector(
    private val items: LazyPagingItems<ReceivedProjectInvitation>,
    private val listState: LazyListState,
) : FlowCollector<RefreshTrigger> {
    // Reloads the list and scrolls back to the top.
    override suspend fun emit(value: RefreshTrigger) {
        items.refresh()
        // Suspends until the scroll animation finishes, which holds back the next trigger.
        listState.animateScrollToItem(0)
    }
}
