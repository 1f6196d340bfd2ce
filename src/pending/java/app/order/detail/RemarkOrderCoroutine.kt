/*
 * Saves a remark on an order, marked as coming from the product order detail page. It shows a
 * toast only when saving fails.
 */
package app.order.detail

import androidx.lifecycle.viewModelScope
import app.category.ListPage
import app.network.FailureResult
import app.network.ApiResponse2 as SuccessResult
import kotlinx.coroutines.launch
import orders.repository.ProductOrderRemarkRepository

fun OrderDetailViewModel.remarkOrderCoroutine(orderId: String, remark: String) {
    viewModelScope.launch {
        val result = ProductOrderRemarkRepository.remarkOrder(
            orderId = orderId,
            remark = remark,
            comeFrom = ListPage.PRODUCT_ORDER_DETAIL
        )
        when (result) {
            is SuccessResult -> {}
            is FailureResult -> showToast(result.message)
        }
        // Clears the loading flag after either outcome, because both branches continue to this
        // line.
        setLoading(false)
    }
}
