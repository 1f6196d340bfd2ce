/*
 * Reacts to refresh events for one tab: events naming another tab are ignored, while a matching
 * one scrolls the list to its top and then reloads the paged items.
 */
package lanrarex.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.projects.model.HomeCommission
import commission.filter.RefreshEvent
import kotlinx.coroutines.flow.FlowCollector

internal class CommissionFilterCollector(
    private val tabId: String,
    private val listState: LazyListState,
    private val items: LazyPagingItems<HomeCommission>
): FlowCollector<RefreshEvent> {
    override suspend fun emit(value: RefreshEvent) {
        if (value.tabId == tabId) {
            listState.scrollToItem(0, 0)
            items.refresh()
        }
    }
}
