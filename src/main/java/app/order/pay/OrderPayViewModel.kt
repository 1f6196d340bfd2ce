/*
 * Drives an order payment screen by keeping one immutable UI state in a Compose state holder,
 * replaced through copy-based patches, and by sending one-off events such as messages and payment
 * payloads through a shared flow. The host seeds the state with initialize, and
 * loadProjectOrderInfo then fills in the order preview and the default selections. Paying starts
 * in selectedApplyAndCreateOrder, which reuses the stored bill when the pay channel matches and
 * otherwise requests new pay elements. Either path stores the bill, and checkOrderStatus later
 * queries payment status by that bill's id.
 */
package app.order.pay

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.orders.PayOrderApi
import app.pay3.PayChannel
import app.pay3.findFirstEnabled
import app.payment.PaymentStatusChecker
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import pay.ui.SelectedPayMethod
import paymethod.createSelection
import dalsaren.OrderPayRepository

class OrderPayViewModel : ViewModel() {

    /**
     * Makes initialize apply its state only once, so later calls leave the current state
     * untouched.
     */
    private var initialized = false

    private val _state = mutableStateOf(DalsaRenUIState())
    val uiState by _state

    /**
     * Replay is zero, so events emitted while nobody collects are lost. With DROP_OLDEST, emit
     * never suspends: once three events are buffered for a slow collector, the oldest is
     * discarded.
     */
    private val eventChannel =
        MutableSharedFlow<BaseMessageData>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events = eventChannel.asSharedFlow()

    private suspend fun message(message: String) = emitEvent(BaseMessageData.Message(message))

    /**
     * Every state change goes through here, so each setter rewrites only the fields named in its
     * copy call.
     */
    private fun patchState(patch: DalsaRenUIState.() -> DalsaRenUIState) {
        _state.value = uiState.patch()
    }

    private fun setLoading(shouldShow: Boolean) = patchState { copy(showLoadingDialog = shouldShow) }

    /**
     * Also sets the resume-check flag, so a stored bill always comes with a pending status check.
     */
    private fun updateBill(bill: BillForProjectOrder) = patchState {
        copy(bill = bill, shouldCheckPayStatusWhenActivityResumed = true)
    }

    fun checkOrderStatus() {
        // Without a bill no payment was started, so there is nothing to query.
        val bill = uiState.bill ?: return
        setLoading(true)
        viewModelScope.launch {
            when (val result = PayOrderApi.fetchPayStatus(bill.id)) {
                is OkResponse -> {
                    // checkPaid gives a nullable result. With true, the missing-result dialog is
                    // hidden and the success dialog shown. With false, nothing changes. With null,
                    // the missing-result dialog is shown.
                    val isPay = PaymentStatusChecker.checkPaid(result.data!!)
                    when (isPay) {
                        true -> {
                            setBannerVisible(false)
                            setPendingVisible(true)
                        }

                        false -> {

                        }

                        null -> {
                            setBannerVisible(true)
                        }
                    }
                    setLoading(false)
                }

                else -> {
                    // A failed status request is handled like an unknown result: the
                    // missing-result dialog is shown along with the server message.
                    setBannerVisible(true)
                    setLoading(false)
                    message(result.message)
                }
            }
        }

    }

    fun initialize(initializedUIState: DalsaRenUIState) {
        if (initialized) return
        _state.value = initializedUIState
        initialized = true
    }

    /**
     * Reads applyId from the current state, so initialize must have run first. The caller supplies
     * the coroutine scope.
     */
    suspend fun loadProjectOrderInfo() {
        when (val result = OrderPayRepository.fetchOrderPreview(uiState.applyId)) {
            is OkResponse -> {
                val data = result.data!!
                // If no channel is enabled, this is null and selectedPayMethod stays null.
                val availablePayChannel = data.payMethods.findFirstEnabled()
                // Preselect the first bank card of the account, if any
                val selectedPayMethod = availablePayChannel?.let {
                    createSelection(it, data.payAccount?.bankcards?.firstOrNull()?.payId)
                }
                patchState {
                    copy(
                        projectOrderPreviewInfo = data,
                        selectedPayMethod = selectedPayMethod,
                        selectedStagePayOption = data.stagePayOptions?.firstOrNull(),
                        payAccount = data.payAccount
                    )
                }
                setLoadState(LoadState.LOADED)
            }


            is AlertResult -> {

                // An alert result becomes a retryable error carrying the server message.
                setLoadState(LoadState.ERROR_CAN_BE_RETRIED, errMsg = result.message)
            }
        }
    }


    /**
     * Pays an already created bill, returning the raw result so the caller can react as well.
     */
    suspend fun payOrder(bill: BillForProjectOrder): ApiResult<BillPayElementPayloads> {
        setLoading(true)
        val flipPayMethodType = bill.payMethodType
        val result = PayOrderApi.postPayEntry(bill.id, flipPayMethodType)
        when (result) {
            is OkResponse -> {
                val data = result.data!!
                // Keeps the channel but takes the bill id the server returns, so later status
                // checks use the new id.
                updateBill(bill.copy(id = data.bill.id))
                when (flipPayMethodType) {
                    PayChannel.E_PAY_BALANCE -> {
                        // For this channel no payload is emitted. Instead a status check starts at
                        // once in its own coroutine.
                        checkOrderStatus()
                    }

                    PayChannel.E_PAY_H5 -> {
                        // The !! assumes the server returns the element that matches the requested
                        // channel.
                        emitEvent(BaseMessageData.EPayH5(data.frontPay!!))
                    }

                    PayChannel.WE_CHAT -> {
                        emitEvent(BaseMessageData.WxPay(data.wxPayElement!!))
                    }

                    PayChannel.ALIPAY -> {
                        emitEvent(BaseMessageData.Alipay(data.aliPayElement!!))
                    }

                    PayChannel.BALANCE_PAY, PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM, null -> {

                    }
                }
            }


            is AlertResult -> {

                // On failure, E_PAY_BALANCE shows no message, while every other channel and null
                // show the server message.
                when (flipPayMethodType) {
                    PayChannel.E_PAY_BALANCE -> {

                    }

                    PayChannel.E_PAY_H5 -> {
                        message(result.message)
                    }

                    PayChannel.WE_CHAT -> {
                        message(result.message)
                    }

                    PayChannel.ALIPAY -> {
                        message(result.message)
                    }

                    PayChannel.BALANCE_PAY, PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM, null -> {
                        message(result.message)
                    }
                }
            }
        }
        setLoading(false)
        return result
    }

    /**
     * 若已创建了订单且支付方式相同，则只需要支付订单
     * 否则需要申请并创建订单
     */
    suspend fun selectedApplyAndCreateOrder(
        selectedPayMethodType: PayChannel?,
        stagePayOption: ProjectOrderPreviewInfo.StagePayOption?
    ): ApiResult<BillPayElementPayloads> {
        // Example: with a stored WE_CHAT bill, choosing WE_CHAT again just pays that bill.
        // Choosing ALIPAY requests new pay elements, and the new bill replaces the old one in
        // state.
        uiState.bill?.let {
            if (it.payMethodType == selectedPayMethodType) {
                return payOrder(it)
            }
        }
        setLoading(true)
        val payMethodType = selectedPayMethodType
        val option = stagePayOption
        // Null when the preview has not loaded or carries no privilege coupon.
        val couponId = uiState.projectOrderPreviewInfo?.privilegeCoupon?.id
        val result =
            OrderPayRepository.fetchPayElements(uiState.applyId, payMethodType, option, couponId)
        when (result) {
            is OkResponse -> {
                val data = result.data!!
                val billId = data.bill.id
                // Storing the selected channel with the new id lets a retry on the same channel
                // take the reuse path above.
                updateBill(BillForProjectOrder(id = billId, payMethodType = selectedPayMethodType))
                when (selectedPayMethodType) {
                    // Unlike payOrder, this path emits nothing for E_PAY_BALANCE and starts no
                    // status check.
                    PayChannel.E_PAY_BALANCE -> {

                    }

                    PayChannel.E_PAY_H5 -> {
                        emitEvent(BaseMessageData.EPayH5(data.frontPay!!))
                    }

                    PayChannel.WE_CHAT -> {
                        emitEvent(BaseMessageData.WxPay(data.wxPayElement!!))
                    }

                    PayChannel.ALIPAY -> {
                        emitEvent(BaseMessageData.Alipay(data.aliPayElement!!))
                    }

                    PayChannel.BALANCE_PAY, PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM, null -> {

                    }
                }
            }


            is AlertResult -> {

                when (selectedPayMethodType) {
                    PayChannel.E_PAY_BALANCE -> {


                    }

                    PayChannel.E_PAY_H5 -> {
                        message(result.message)
                    }

                    PayChannel.WE_CHAT -> {
                        message(result.message)
                    }

                    PayChannel.ALIPAY -> {
                        message(result.message)
                    }

                    PayChannel.BALANCE_PAY, PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM, null -> {
                        message(result.message)
                    }
                }
            }
        }
        setLoading(false)
        return result
    }


    /**
     * Public so the screen can also push events. Given the buffer policy, it returns without
     * waiting for collectors.
     */
    suspend fun emitEvent(uiEvent: BaseMessageData) {
        eventChannel.emit(uiEvent)
    }

    fun setSheetVisible(shouldShow: Boolean) = patchState { copy(showOrderPayDialog = shouldShow) }


    fun setBannerVisible(shouldShow: Boolean) =
        patchState { copy(showPayResultMissingDialog = shouldShow) }


    fun setPendingVisible(shouldShow: Boolean) = patchState { copy(showPaySuccessDialog = shouldShow) }

    /**
     * errMsg defaults to empty, so moving to any state without a message clears an earlier error
     * text.
     */
    fun setLoadState(loadableState: LoadState, errMsg: String = "") =
        patchState { copy(loadableState = loadableState, loadableErrMsg = errMsg) }

    fun selectPayMethod(payMethod: SelectedPayMethod) =
        patchState { copy(selectedPayMethod = payMethod) }

    fun selectStagePayOption(
        stagePayOption: ProjectOrderPreviewInfo.StagePayOption

    ) = patchState { copy(selectedStagePayOption = stagePayOption) }


}
