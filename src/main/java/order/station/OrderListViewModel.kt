/*
 * Turns user actions on the order list into one-shot UI events, network calls and paged data.
 * Refresh, navigation and toast requests go out through a shared event flow that the UI collects.
 * Remark and star calls run in viewModelScope and report only failures, as toasts. setArgs or
 * refreshOrders rebuild the per-product list.
 */
package order.station

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.category.ListPage
import app.orderlist.ProductRelatedOrderListSource
import app.paging.PagingConfigs
import kotlinx.coroutines.flow.Flow
import app.network.ApiResponse2
import app.network.FailureResult
import com.netease.huajia.product_order_list.model.Order
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import orders.repository.ProductOrderRemarkRepository
import orders.repository.ProductOrderStarRepository

open class OrderListViewModel : ViewModel() {

  val uiState = OrderListUIState()

  private val remarkOrder = mutableStateOf<Order?>(null)

  val pagingState = PremiumServicePicker()

  /**
   * The flow has no replay, so events emitted while nothing collects are lost. A slow collector
   * can fall behind by 5 events; a sixth drops the oldest, so emit never suspends.
   */
  private val events = MutableSharedFlow<OrderListEvent>(
    extraBufferCapacity = 5,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  fun events(): MutableSharedFlow<OrderListEvent> = events

  suspend fun refreshOrderList(needScrollToTop: Boolean = false) {
    events.emit(OrderListEvent.RefreshPage(needScrollToTop))
  }

  suspend fun routeOrderDetail(orderId: String) {
    events.emit(OrderListEvent.RouteOrderDetail(orderId))
  }

  suspend fun routeOrderReview(
    ovs: Boolean,
    orderId: String,
    reviewRate: Int?,
  ) {
    events.emit(
      OrderListEvent.RouteOrderReview(
        ovs = ovs,
        orderId = orderId,
        reviewRate = reviewRate,
      )
    )
  }

  private suspend fun emitToast(msg: String) {
    events.emit(OrderListEvent.Toast(msg))
  }

  /**
   * A null id returns before any request is made. Success is silent, and a failure shows the
   * response message as a toast.
   */
  fun remarkOrder(orderId: String?, remark: String) {
      if (orderId == null) {
          return
      }
      viewModelScope.launch {
          when (val resp = ProductOrderRemarkRepository.remarkOrder(orderId, remark,ListPage.PRODUCT_SOLD_LIST)) {
              is ApiResponse2<*> -> {
              }

              is FailureResult<*> -> {
                emitToast(resp.message)

              }
          }
      }
  }

    /**
     * Failures are handled as in remarkOrder, and both calls pass ListPage.PRODUCT_SOLD_LIST to
     * their repository.
     */
    fun starOrder(orderId: String, isToStarred: Boolean) {
        viewModelScope.launch {
            when (val resp = ProductOrderStarRepository.changeStarredStatus(orderId, isToStarred,ListPage.PRODUCT_SOLD_LIST)) {
                is ApiResponse2<*> -> {
                }

                is FailureResult<*> -> {
                  emitToast(resp.message)
                }
            }
        }
    }


  /** The orders of one product (the per-product list); null until [setArgs]. */
  val relatedOrders = mutableStateOf<Flow<PagingData<Order>>?>(null)

  var isOvs = false
    private set

  private var productId = ""

  /**
   * Both values are stored before refreshOrders runs, so the new paging source is built with them.
   */
  fun setArgs(productId: String, ovs: Boolean) {
    this.productId = productId
    isOvs = ovs
    refreshOrders()
  }

  /**
   * Each call makes a new Pager, so collectors of relatedOrders switch to a fresh flow. cachedIn
   * keeps that flow's loaded pages until the view model is cleared.
   */
  fun refreshOrders() {
    relatedOrders.value = Pager(PagingConfigs.createConfig(itemsOnScreen = 5)) {
      ProductRelatedOrderListSource(productId, isOvs)
    }.flow.cachedIn(viewModelScope)
  }

  companion object
}
