/*
 * Drives a tabbed order list, where Pager pulls pages through OrdersPagingSource. That source
 * queries OrderApi.getOrderList with the stage of the currently selected tab. pagingFlow is cached
 * in viewModelScope, so collectors share the loaded pages. Refresh requests, including those
 * triggered by successful operations through refreshState, emit RefreshEvent into refreshChannel
 * for a collector to act on.
 */
package app.syrotor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.order3.OrderStatus2 as OrderStatus
import app.order3.OrderWrapper
import app.paging.PagingConfigs
import app.physical.repo.PhysicalRepository
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import physical.orders.api.OrderApi
import syrotor.RefreshEvent

class SyroTorListViewModel : ViewModel() {

    /**
     * Holds the view model rather than a fixed tab, so each page load reads selectedTab as it
     * stands at fetch time.
     */
    internal class OrdersPagingSource(val viewModel: SyroTorListViewModel) :
        PagingKeyPageSource<OrderWrapper>() {
        override suspend fun fetchPage(pageNumber: Int, pageSize: Int): PagingSource.LoadResult<Int, OrderWrapper> {
            val result = OrderApi.getOrderList(viewModel.selectedTab.stage, pageNumber, pageSize)
            val payload = UniquePagingSource.unwrapResult(result).data!!
            if (pageNumber == 1) {
                // The first page of the review tab stores the list version from the response extras
                when (viewModel.selectedTab.stage) {
                    // stage is nullable, so the when lists null alongside each OrderStatus value,
                    // and only WAIT_TO_REVIEW has an effect.
                    OrderStatus.WAIT_TO_DELIVERY -> {}
                    OrderStatus.WAIT_TO_RECEIPT -> {}
                    OrderStatus.WAIT_TO_REVIEW -> {
                        // listVersion is null whenever the response carries no extras, and it is
                        // saved together with showBadge set to false.
                        PhysicalRepository.saveOrderReviewTipInfo(
                            waitToReviewListVersion = payload.extras?.listVersion,
                            showBadge = false
                        )
                    }

                    OrderStatus.FINISH -> {}
                    OrderStatus.SHUTDOWN -> {}
                    null -> {}
                }
            }
            val papers = payload.orders.map { OrderWrapper(it) }
            return pageOf(papers, pageNumber, payload)
        }
    }

    val orderTabs = listOf(
        SyroTorTab.ALL,
        SyroTorTab.WAIT_TO_DELIVERY,
        SyroTorTab.WAIT_TO_RECEIPT,
        SyroTorTab.WAIT_TO_REVIEW,
        SyroTorTab.FINISH,
        SyroTorTab.SHUTDOWN
    )

    /**
     * Its opSuccess callback is wired to refreshPage.
     */
    val refreshState = SyroTorBasicOpViewModel(
        opSuccess = { refreshPage() },
    )

    var selectedTab by mutableStateOf(orderTabs[0])

    /**
     * There is no replay and the buffer holds 3 events. When the buffer is full, the oldest
     * pending event is dropped, so the emit in refreshPage never suspends.
     */
    val refreshChannel = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    /**
     * Page size 8 is passed to PagingConfigs.createConfig. The factory lambda builds a fresh
     * OrdersPagingSource for each new paging generation.
     */
    val pagingFlow: Flow<PagingData<OrderWrapper>> = Pager(config = PagingConfigs.createConfig(8)) { OrdersPagingSource(this) }
        .flow
        .cachedIn(viewModelScope)

    suspend fun loadReviewTipInfo() {
        PhysicalRepository.loadOrderReviewTipInfo()
    }

    fun refreshPage() {
        viewModelScope.launch {
            refreshChannel.emit(RefreshEvent)
        }
    }
}
