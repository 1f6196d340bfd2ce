/*
 * Runs a bill-payment flow whose state lives in Compose snapshot fields and whose one-off outcomes
 * go out through the events flow. A caller first stores the amount, account, existing bill and
 * callbacks with initialize or showPayDialog. payOrCreateBill may then check the balance, and
 * either pays the stored bill through PayOrderApi or asks the createBillIfNotExist callback to
 * create one. handlePayResult records the returned bill id and emits a channel-specific event for
 * the UI to start the payment. checkBillStatus later queries that bill id and, on a confirmed
 * payment, closes the dialog and runs the success callbacks.
 */
package app.billpay

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pay2.BalanceChecker
import app.ext2.launchOnIo
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.orders.PayOrderApi
import app.payment.PaymentStatusChecker
import app.pay3.PayChannel
import billpay.BillPayDialogParam
import billpay.BillPayDialogParam.StagePayOption
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import pay.ui.SelectedPayMethod

// BillPay ViewModel
class BillPayViewModel : ViewModel() {

    /**
     * Passed to the close interceptor so it can decide, reason by reason, whether
     * dismissBillPayDialog may close the dialog.
     */
    enum class CloseReason {
        PAY_BTN_CLICKED, CANCEL_PAY, PAY_SUCCESS, BANK_ADD_SUCCESS
    }

    /**
     * With no replay, events emitted while nothing collects are lost. With a buffer of 3 and
     * DROP_OLDEST, emit never suspends, and a slow collector loses the oldest pending events
     * first.
     */
    val events = MutableSharedFlow<BillPayEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Used only by the balance check in payOrCreateBill, which is skipped while this is null.
     */
    var payAccount: PayAccountForOrder? = null
        private set
    // 订单支付相关信息
    var bill by mutableStateOf<BillForPay?>(null)
        private set
    /**
     * Called by payOrCreateBill only when no bill is stored; its result goes through the same
     * handlePayResult path as paying an existing bill.
     */
    var createBillIfNotExist: (suspend (ParamForCreateBill) -> ApiResult<BillPayElementPayloads>)? = null
        private set
    val dialogState = DialogState()
    /**
     * Gives payOrCreateBill its channel; initialize leaves it unchanged, while showPayDialog sets
     * it.
     */
    var payMethodState by mutableStateOf<SelectedPayMethod?>(null)
    // 当前选中的分阶段支付选项
    var stagePayOption by mutableStateOf<StagePayOption?>(null)
    /**
     * Set true once a pay or create request returns a bill id, and reset to false only when
     * checkBillStatus confirms payment.
     */
    var payingState by mutableStateOf(false)
    var onBankCardAddSuccess = {}
        private set
    var onPaySuccessfully = {}
        private set
    /**
     * Read only after a confirmed payment in checkBillStatus, to decide whether
     * isShowPaySuccessDialog is raised.
     */
    var showPaySuccessfullyDialog = true
        private set
    var onPaySuccessfullyConfirm = {}
        private set

    // 计算有效支付金额：分阶段支付选项的金额优先，否则用原始金额
    val effectivePayAmount: Long?
        get() = stagePayOption?.payInfo?.payAmountCents ?: payAmountCents
    /**
     * This base amount comes from initialize or showPayDialog. With 12000 here and a stage option
     * paying 5000, effectivePayAmount is 5000; with no stage payInfo it is 12000; if both are
     * null, payOrCreateBill returns at once.
     */
    private var payAmountCents: Long? by mutableStateOf(null)


    fun dismissBillPayDialog(closeReason: CloseReason) {
        // If an interceptor is set and returns true for this reason, the dialog parameter is kept;
        // otherwise it is cleared below.
        val interceptor = dialogState.closeInterceptor
        if (interceptor != null) {
            val intercept = interceptor(closeReason)
            if (intercept) {
                return // 拦截了，不关闭 Dialog
            }
        }
        dialogState.stagePayOption = null
    }

    fun payOrCreateBill(context: Context) {
        // These values are captured before the coroutine starts, so this attempt uses the amount,
        // channel, bill and stage option current at call time.
        val amountCents = effectivePayAmount ?: return
        val channel = payMethodState
        val existBill = bill
        val currentStagePayOption = stagePayOption
        viewModelScope.launchOnIo {
            val account = payAccount
            // ---- 余额支付方式需要特别判断 ----
            if (channel?.payMethod?.methodType == PayChannel.E_PAY_BALANCE && account != null) {
                val isValid = BalanceChecker.checkBalance(
                    context = context, payAccount = account, amountCents = amountCents
                )
                // 校验未通过，直接终止
                if (!isValid) {
                    return@launchOnIo
                }
            }
            if (existBill != null) {
                // 订单存在，直接执行支付
                launchPayBill(existBill, channel?.payMethod)
            } else {
                // 订单不存在，先创建订单、再执行支付
                val fetchPayUrl = createBillIfNotExist ?: return@launchOnIo
                // The loading state is shown around the create call, and the callback's result is
                // handled the same way as a direct payment.
                setDialogVisible(true)
                val requestResult = fetchPayUrl(
                    ParamForCreateBill(channel?.payMethod, currentStagePayOption)
                )
                handlePayResult(channel?.payMethod, requestResult)
                setDialogVisible(false)
            }
        }
    }

    /**
     * Shows the loading state, asks the server to start paying the given bill with the chosen
     * method type, then hides the loading state.
     */
    private fun launchPayBill(bill: BillForPay, payMethod: PayMethod?) {
        setDialogVisible(true)
        viewModelScope.launchOnIo {
            val requestResult = PayOrderApi.postPayEntry(billId = bill.id, payMethodType = payMethod?.methodType)
            handlePayResult(payMethod, requestResult)
            setDialogVisible(false)
        }
    }

    // 发送错误提示事件(使用该方法会在界面展示错误提示)
    private suspend fun sendErrorMessage(msg: String) {
        events.emit(value = BillPayEvent.ErrorMessage(message = msg))
    }

    /**
     * An AlertResult becomes an error-message event; result types not matched here are ignored.
     */
    private suspend fun handlePayResult(
        payMethod: PayMethod?, requestResult: ApiResult<BillPayElementPayloads>
    ) {
        when (requestResult) {
            is AlertResult -> {
                sendErrorMessage(requestResult.message)
            }

            is OkResponse -> {
                // An OkResponse is expected to carry data. The bill id is stored, keeping the
                // other fields of an existing bill through copy, so later checkBillStatus calls
                // and retries use it.
                val data = requestResult.data!!
                // 保存订单标识
                bill = bill?.copy(id = data.bill.id, payMethod = payMethod) ?: BillForPay(
                    id = data.bill.id, payMethod = payMethod
                )
                payingState = true
                // Each known channel needs its own element in the payload and emits the matching
                // event for the UI to launch that payment. Other method types still save the bill
                // and set payingState, but emit nothing.
                when (payMethod?.methodType) {
                    PayChannel.E_PAY_BALANCE -> {
                        events.emit(
                            BillPayEvent.EPayBalancePay(data.epayBalanceElement!!)
                        )
                    }

                    PayChannel.E_PAY_H5 -> {
                        events.emit(
                            BillPayEvent.EPayH5Pay(data.frontPay!!)
                        )
                    }

                    PayChannel.ALIPAY -> {
                        events.emit(
                            BillPayEvent.AlipayPay(data.aliPayElement!!)
                        )
                    }

                    PayChannel.WE_CHAT -> {
                        events.emit(
                            BillPayEvent.WeChatPay(data.wxPayElement!!)
                        )
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * 创建账单参数
     */
    data class ParamForCreateBill(
        val payMethod: PayMethod?,
        val stagePayOption: StagePayOption?,
    )

    /**
     * 支付对话框的状态
     */
    class DialogState {
        // --- 加载状态 ---
        var isPaying by mutableStateOf(false)
        var isPaymentSucceeded by mutableStateOf(false)
        /**
         * Returns true to keep the dialog open for the given close reason.
         */
        var closeInterceptor: ((closeReason: CloseReason) -> Boolean)? = null

        // --- 支付成功对话框 ---
        var isShowPaySuccessDialog by mutableStateOf(false)
        var paySuccessfullyTip by mutableStateOf("支付成功")

        // --- 账单对话框参数 ---
        var stagePayOption by mutableStateOf<BillPayDialogParam?>(null)
    }

    companion object

    /**
     * Must run before payOrCreateBill so the amount, bill and creation callback are in place; it
     * leaves payMethodState and stagePayOption as they are.
     */
    fun initialize(
        payAmountCents: Long,
        payAccount: PayAccountForOrder?,
        bill: BillForPay?,
        billPayDialogParam: BillPayDialogParam,
        createBillIfNotExist: (suspend (ParamForCreateBill) -> ApiResult<BillPayElementPayloads>)?,
        billPayDialogCloseIntercept: ((closeReason: CloseReason) -> Boolean)? = null,
        onBankCardAddSuccess: () -> Unit = {},
        onPaySuccessfully: () -> Unit = {},
        showPaySuccessfullyDialogWhenSuccess: Boolean = true,
        onPaySuccessfullyConfirm: () -> Unit = {},
        paySuccessfullyTip: String = "支付成功",
    ) {
        this.payAmountCents = payAmountCents
        this.payAccount = payAccount
        this.bill = bill
        this.onBankCardAddSuccess = onBankCardAddSuccess
        this.onPaySuccessfully = onPaySuccessfully
        this.showPaySuccessfullyDialog = showPaySuccessfullyDialogWhenSuccess
        this.onPaySuccessfullyConfirm = onPaySuccessfullyConfirm
        this.createBillIfNotExist = createBillIfNotExist
        this.dialogState.paySuccessfullyTip = paySuccessfullyTip
        this.dialogState.closeInterceptor = billPayDialogCloseIntercept
        // Stores the dialog parameter, which dismissBillPayDialog clears again unless a close is
        // intercepted.
        this.dialogState.stagePayOption = billPayDialogParam
    }

    // 使用指定的支付方式直接发起支付
    fun showPayDialog(
        context: Context,
        payMethod: SelectedPayMethod,
        payAmountCents: Long,
        payAccount: PayAccountForOrder?,
        bill: BillForPay?,
        createBillIfNotExist: (suspend (ParamForCreateBill) -> ApiResult<BillPayElementPayloads>)?,
        onPaySuccessfully: () -> Unit = {},
        showPaySuccessfullyDialogWhenSuccess: Boolean = true,
        onPaySuccessfullyConfirm: () -> Unit = {},
        paySuccessfullyTip: String = "支付成功",
    ) {
        // Unlike initialize, this leaves onBankCardAddSuccess, the close interceptor and the
        // dialog parameter unchanged, sets the chosen payment method and starts paying at once.
        this.payAmountCents = payAmountCents
        this.payAccount = payAccount
        this.bill = bill
        this.onPaySuccessfully = onPaySuccessfully
        this.showPaySuccessfullyDialog = showPaySuccessfullyDialogWhenSuccess
        this.onPaySuccessfullyConfirm = onPaySuccessfullyConfirm
        this.createBillIfNotExist = createBillIfNotExist
        this.payMethodState = payMethod
        this.dialogState.paySuccessfullyTip = paySuccessfullyTip
        payOrCreateBill(context)
    }

    // ------- 账单支付对话框内部逻辑 -------

    // 控制支付加载状态的显示
    fun setDialogVisible(shouldShow: Boolean) {
        dialogState.isPaying = shouldShow
    }

    // 查询账单支付状态
    fun checkBillStatus() {
        // Without a stored bill id there is nothing to query, so no loading state is shown.
        val billId = bill?.id ?: return
        setDialogVisible(true)
        viewModelScope.launchOnIo {
            val requestResult = PayOrderApi.fetchPayStatus(billId)
            when (requestResult) {
                is OkResponse -> {
                    // checkPaid yields true, false or null, and each case is handled separately
                    // below.
                    val isPaySuccess = PaymentStatusChecker.checkPaid(requestResult.data!!)
                    when (isPaySuccess) {
                        true -> {
                            // 支付成功
                            dismissBillPayDialog(CloseReason.PAY_SUCCESS)
                            // The dismissal goes through the interceptor with PAY_SUCCESS. The
                            // paying flag is then cleared, and the success callback runs before
                            // the optional success dialog.
                            payingState = false
                            onPaySuccessfully()
                            if (showPaySuccessfullyDialog) {
                                // 告知用户支付成功
                                dialogState.isShowPaySuccessDialog = true
                            }
                            dialogState.isPaymentSucceeded = false
                        }

                        false -> {
                            // 未支付
                            // do nothing
                        }

                        // A null result and a failed request both set isPaymentSucceeded, while a
                        // confirmed payment clears it.
                        null -> {
                            dialogState.isPaymentSucceeded = true
                        }
                    }
                    setDialogVisible(false)
                }

                else -> {
                    // The request failed, so the loading state is hidden and the server's message
                    // is shown as an error.
                    dialogState.isPaymentSucceeded = true
                    setDialogVisible(false)
                    sendErrorMessage(requestResult.message)
                }
            }
        }
    }

    // 清除已经创建好的账单
    fun clearBill() {
        // After this, payOrCreateBill takes the create path again through createBillIfNotExist.
        bill = null
    }
}
