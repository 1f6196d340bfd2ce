/*
 * Reacts to each CloseEvent by scrolling the list back to its first item and then asking the paged
 * billings to retry loading.
 */
package app.wallet.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.wallet.model.Billing
import kotlinx.coroutines.flow.FlowCollector
import wallet2.WalletEvent.CloseEvent

// 收到关闭事件时滚动到列表顶部并重新加载账单
private class WalletPageContentCollector(
    private val listState: LazyListState,
    private val billings: LazyPagingItems<Billing>
) : FlowCollector<CloseEvent> {
    override suspend fun emit(value: CloseEvent) {
        listState.scrollToItem(0)
        billings.retry()
    }
}
