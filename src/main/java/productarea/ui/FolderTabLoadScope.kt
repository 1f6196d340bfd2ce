/*
 * Turns the page's untyped event flow into a stream of RefreshPage events and acts on the ones
 * meant for one tab. FolderTabFilteredFlow wraps the upstream and drops every other value.
 * FolderTabFilterCollector receives what remains, can scroll the list to the top, and then
 * refreshes the paged folders.
 */
package productarea.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.collection_base.model.CollectedFolderForList
import home_products.viewmodel.RefreshPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FolderTabLoadScope {
    // Passes on only the RefreshPage events of the upstream flow
    class FolderTabFilteredFlow(
        private val upstream: Flow<Any?>
    ) : Flow<RefreshPage> {
        override suspend fun collect(collector: FlowCollector<RefreshPage>) {
            // Each collection of this flow collects the upstream afresh, with the filtering
            // collector wrapped around the downstream one.
            this.upstream.collect(FolderTabFilterFlowCollector(collector))
        }

        private class FolderTabFilterFlowCollector(
            private val downstream: FlowCollector<RefreshPage>
        ) : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // Values of any other type, and null, are dropped without a trace.
                if (value is RefreshPage) {
                    downstream.emit(value)
                }
            }
        }
    }

    class FolderTabFilterCollector(
        private val tabId: String,
        private val listState: LazyListState,
        private val folderPagingItems: LazyPagingItems<CollectedFolderForList>
    ) : FlowCollector<RefreshPage> {
        override suspend fun emit(value: RefreshPage) {
            // Events for other tabs are ignored, so several tabs can share one event flow.
            if (value.refreshTabId == this.tabId) {
                if (value.needScrollToTop) {
                    // animateScrollToItem suspends until the scroll ends, so the refresh below
                    // only starts once the list is at its top.
                    this.listState.animateScrollToItem(0)
                }

                refreshPagingItems(this.folderPagingItems)
            }
        }

        private fun refreshPagingItems(folderPagingItems: LazyPagingItems<CollectedFolderForList>) {
            folderPagingItems.refresh()
        }
    }
}
