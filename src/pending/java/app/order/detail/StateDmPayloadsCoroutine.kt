/*
 * Passes this view model, the string value and the optional payloads to the class-level
 * updateOrderDetailState.
 */
package app.order.detail

import com.netease.huajia.product_order_detail.model.OrderDetailPayloads

suspend fun OrderDetailViewModel.stateDmPayloadsCoroutine(value: String, payloads: OrderDetailPayloads?) {
    OrderDetailViewModel.updateOrderDetailState(this, value, payloads)
}
