/*
 * Sends a countdown mode change for an order and shows a toast only when a pause succeeds, then
 * reloads the detail. Failures show a toast with the returned message.
 */
package app.order.detail

import androidx.lifecycle.viewModelScope
import app.network.FailureResult
import app.network.ApiResponse2 as SuccessResult
import app.order.abort2.StoreOrderApi
import kotlinx.coroutines.launch
import ui.countingmode.CountingMode

fun OrderDetailViewModel.updateCountdownCoroutine(orderId: String, countingMode: CountingMode) {
    viewModelScope.launch {
        when (val it = StoreOrderApi.updateCountdown(orderId, countingMode)) {
            is SuccessResult -> {
                when (countingMode) {
                    // Switching back to counting shows no toast.
                    CountingMode.COUNTING -> {}

                    CountingMode.PAUSED -> {
                        showToast("截稿倒计时已暂停")
                    }
                }
                // 重新加载订单详情
                val id = orderDetail.value?.id
                // Reloads using the id in the current detail, not the orderId argument. If no
                // detail is loaded yet, nothing reloads.
                if (id != null) {
                    loadOrderDetailWithLoading(id)
                }
            }

            is FailureResult -> {
                showToast(it.message)
            }
        }
    }
}
