/*
 * Drives the order detail screen by loading and reloading the order detail into
 * PhysicalDetailState and starting payment through a lazily created BillPayViewModel.
 * initLaunchArgs must run before loadOrderDetail or refreshPage, because both read the stored args
 * with !!. A successful order action in basicOps and a successful payment both call refreshPage.
 * refreshPage reloads the detail while basicOps shows loading, and sends failures out as Toast
 * events.
 */
package app.syrotor

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billpay.BillForPay
import app.billpay.BillPayViewModel
import app.button.ActionButtonType
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.OrderNavigator
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.physical_orders.model.SyroTorDetailPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import physical.orders.api.OrderApi

class PhysicalDetailViewModel : ViewModel() {

    private var launchArgs: OrderNavigator.OrderDetailArgs? = null

    val detailState = PhysicalDetailState()
    val flags = ActionFlags()
    val basicOps = SyroTorBasicOpViewModel(needAddImePadding = true, opSuccess = { refreshPage() })

    val service by lazy { BillPayViewModel() }

    /**
     * There is no replay, so a collector only sees toasts emitted after it subscribes. Up to three
     * extra events are buffered, and the oldest is dropped on overflow, so emit does not suspend.
     */
    val events = MutableSharedFlow<PhysicalDetailEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    class ActionFlags {

        private val visibleState = mutableStateOf(false)

        val visibleMutableState: MutableState<Boolean>
            get() = visibleState

        private val busy = mutableStateOf(false)

        fun isBusy(): Boolean = busy.value

        fun setBusy(value: Boolean) {
            busy.value = value
        }
    }


    fun initLaunchArgs(launchArgs: OrderNavigator.OrderDetailArgs) {
        this.launchArgs = launchArgs
    }


    /**
     * Used for the first load. On an alert it moves to ERROR_CAN_BE_RETRIED and stores the server
     * message. refreshPage instead keeps the current detail and only toasts.
     */
    suspend fun loadOrderDetail() {
        when (val result = OrderApi.getOrderDetail(launchArgs!!.orderId)) {
            is OkResponse -> {
                detailState.orderDetailState.value = result.data!!
                detailState.loadingState.value = LoadState.LOADED
            }

            is AlertResult -> {
                detailState.loadingState.value = LoadState.ERROR_CAN_BE_RETRIED
                detailState.messageStringState.value = result.message
            }
        }
    }


    fun startPay(
        context: Context,
        payAmountCents: Long,
        payAccountForOrder: PayAccountForOrder?,
        payOrder: SyroTorDetailPayload.PayOrder?,
    ) {


        val payMethod = detailState.payInfo
        // If no pay method has been chosen, the user is asked to pick one and no dialog opens.
        if (payMethod == null) {
            context.showToast(
                context.getString(ActionButtonType.payMethodRequired)
            )
            return
        }
        // A bill already held by the pay service is used first. Otherwise one is built from the
        // pay order id and the chosen method, and it stays null when there is no pay order id.
        val bill = service.bill ?: payOrder?.payOrderId
            ?.let {
                BillForPay(
                    it,
                    payMethod.payMethod
                )
            }

        service.showPayDialog(
            context = context,
            payMethod = payMethod,
            payAmountCents = payAmountCents,
            payAccount = payAccountForOrder,
            bill = bill,
            createBillIfNotExist = null,
            onPaySuccessfully = {
                refreshPage()
            }
        )
    }


    fun refreshPage() {
        basicOps.setLoading(true)
        // 请求订单详情
        viewModelScope.launch {
            when (val result = OrderApi.getOrderDetail(launchArgs!!.orderId)) {
                is OkResponse -> {
                    detailState.orderDetailState.value = result.data!!
                }

                is AlertResult -> {
                    toast(result.message)
                }
            }

            // Runs after either result branch, so the loading flag clears on both success and
            // alert.
            basicOps.setLoading(false)
        }

    }


    fun toast(
        msg: String
    ) {
        viewModelScope.launch {
            events.emit(
                PhysicalDetailEvent.Toast(
                    msg
                )
            )
        }
    }


}
