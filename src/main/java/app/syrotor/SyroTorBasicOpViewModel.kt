/*
 * Runs the cancel, confirm-receipt and refund actions for one order and holds the Compose state
 * behind their dialogs and a loading flag. startDelivery, startRefund and openCancel store the
 * target order id and show the matching dialog. The later network call reads that stored id, so
 * one of them must run first. Each action sets loading, calls OrderApi in viewModelScope, toasts
 * the outcome through the given Context, calls opSuccess only on success and then clears loading.
 * Hiding a dialog only flips its visibility flag and leaves the stored id in place.
 */
package app.syrotor

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.button.ActionButtonType
import app.common.showToast
import app.network.ApiResponse2
import app.network.FailureResult
import com.netease.huajia.physical_orders.model.SyroTorGoods
import kotlinx.coroutines.launch
import physical.orders.api.OrderApi

// 订单基本操作view_model
class SyroTorBasicOpViewModel(
    val needAddImePadding: Boolean = false,
    private val opSuccess: () -> Unit = {}
) : ViewModel() {

    // Set by the start and open methods and never cleared. cancelOrder and confirmDelivery assert
    // it with !!, while refundOrder returns early when it is null.
    private var orderId: String? = null

    fun startDelivery(
        orderId: String,
        goodsList: List<SyroTorGoods>
    ) {
        this.orderId = orderId
        // goodsList is replaced, not merged, each time a delivery starts.
        this.goodsList.value = goodsList
        setDeliveryVisible(true)
    }

    fun startRefund(
        orderId: String
    ) {
        this.orderId = orderId
        setRefundVisible(true)
    }


    fun openCancel(
        orderId: String
    ) {
        this.orderId = orderId
        setCancelVisible(true)
    }

    private val loading = mutableStateOf(false)
    val isLoading: Boolean
        get() = loading.value

    private val cancelVisible = mutableStateOf(false)
    val isCancelVisible: Boolean
        get() = cancelVisible.value


    private val deliveryVisible = mutableStateOf(false)
    val isDeliveryVisible: Boolean
        get() = deliveryVisible.value


    private val refundVisible = mutableStateOf(false)
    val isRefundVisible: Boolean
        get() = refundVisible.value


    val goodsList = mutableStateOf<List<SyroTorGoods>>(listOf())


    fun setLoading(value: Boolean) {
        loading.value = value
    }


    private fun setCancelVisible(value: Boolean) {
        cancelVisible.value = value
    }

    fun hideCancel() {
        setCancelVisible(false)
    }

    private fun setDeliveryVisible(value: Boolean) {
        deliveryVisible.value = value
    }

    fun hideDelivery() {
        setDeliveryVisible(false)
    }


    private fun setRefundVisible(value: Boolean) {
        refundVisible.value = value
    }

    fun hideRefund() {
        setRefundVisible(false)
    }


    fun cancelOrder(
        context: Context,
        reason: String,
    ) {
        // Loading is set before the launch so it takes effect at once, and it is cleared after
        // either result branch.
        setLoading(true)
        viewModelScope.launch {
            when (val result = OrderApi.cancelOrder(
                orderId!!,
                reason
            )) {
                is ApiResponse2 -> {
                    context.showToast(
                        context.getString(
                            ActionButtonType.orderClosed
                        )
                    )
                    // opSuccess runs only on ApiResponse2, and in PhysicalDetailViewModel it
                    // refreshes the page.
                    opSuccess()
                }

                is FailureResult -> {
                    context.showToast(result.message)
                }
            }
            setLoading(false)
        }
    }

    fun confirmDelivery(
        context: Context,
    ) {
        setLoading(true)
        viewModelScope.launch {
            when (val result = OrderApi.confirmReceipt(
                orderId!!,
            )) {
                is ApiResponse2 -> {
                    context.showToast(
                        context.getString(
                            ActionButtonType.receiptConfirmed
                        )
                    )
                    opSuccess()
                }

                is FailureResult -> {
                    context.showToast(result.message)
                }
            }
            setLoading(false)
        }
    }


    fun refundOrder(
        context: Context,
        reason: String,
    ) {
        // Unlike cancelOrder and confirmDelivery, a missing id here returns before loading is set
        // instead of reaching the !! call.
        if (orderId == null) return
        setLoading(true)
        viewModelScope.launch {
            // Refund goes through closeOrder and reuses the orderClosed message on success.
            when (val result = OrderApi.closeOrder(
                orderId!!,
                reason
            )) {
                is ApiResponse2 -> {
                    context.showToast(
                        context.getString(
                            ActionButtonType.orderClosed
                        )
                    )
                    opSuccess()
                }

                is FailureResult -> {
                    context.showToast(result.message)
                }
            }
            setLoading(false)
        }
    }


}
