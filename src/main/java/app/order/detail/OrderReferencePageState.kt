/*
 * Holds Compose state for an order reference screen, loaded in two steps by initPage. The order
 * reference is fetched first, and then pinned messages are checked for the other party's account.
 * A failed first request returns before anything else is set. The second step is skipped when that
 * account id is null.
 */
package app.order.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.chat.MessagePinApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import com.netease.huajia.product_order_detail.model.OrderDetail
import com.netease.huajia.product_order_detail.model.OrderReference

class OrderReferencePageState {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    var reference by mutableStateOf<OrderReference?>(null)
        private set
    var expanded by mutableStateOf(false)
    var hasPins by mutableStateOf(false)
        private set
    var productId by mutableStateOf("")
        private set

    suspend fun initPage(orderDetail: OrderDetail?) {
        if (orderDetail == null) return
        val result = when (val res = StoreOrderApi.getOrderReference(orderDetail.id)) {
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = res.message
                return
            }

            is OkResponse -> {
                res.data!!
            }
        }
        reference = result.orderReference
        // The account id is the buyer's when the current user is the seller and the seller's
        // otherwise. A null id ends loading as LOADED, leaving hasPins and productId as they were.
        val nonNullProductId = if (orderDetail.isCurrentUserSeller) {
            orderDetail.buyer.nimAccountId
        } else {
            orderDetail.seller.nimAccountId
        } ?: run {
            loadState.value = LoadState.LOADED
            return
        }
        when (val res = MessagePinApi.getPinnedMessages(nonNullProductId, 1, 10)) {
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = res.message
            }

            is OkResponse -> {
                loadState.value = LoadState.LOADED
                // Missing data or a missing pin list counts as no pins.
                hasPins = res.data?.pinList?.isNotEmpty() ?: false
                productId = nonNullProductId
            }
        }
    }
}
