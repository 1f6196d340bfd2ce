/*
 * Sends a cancel request for an order through StoreOrderApi.artistCancel inside the view model
 * scope. It reports the outcome with a toast and clears the loading flag in both branches.
 */
package app.order.detail

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.network.FailureResult
import app.network.ApiResponse2 as SuccessResult
import app.order.abort2.StoreOrderApi
import kotlinx.coroutines.launch
import com.netease.huajia.R

fun OrderDetailViewModel.sellerCancelCoroutine(
    context: Context,
    orderId: String,
) {
    viewModelScope.launch {
        when (val reason = StoreOrderApi.artistCancel(orderId)) {
            is SuccessResult -> {
                showToast(context.getString(R.string.cancel_success_message))
                // Reloads the order so the detail reflects the cancellation.
                getOrderDetail(orderId)
                setLoading(false)
            }

            is FailureResult -> {
                showToast(reason.message)
                setLoading(false)
            }
        }
    }
}
