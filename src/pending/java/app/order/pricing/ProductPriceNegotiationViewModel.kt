/*
 * Drives price negotiation for an order by first looking for an unpaid bill, then, if there is
 * none, checking the adjusted price against the current amount and creating a negotiation. It pays
 * the resulting bill through the chosen channel and polls the bill's status afterwards. The UI
 * observes the LiveData and Compose state fields and takes one-shot toasts and results from a
 * buffered channel. The usual order is checkWaitPayOrder, which falls through to
 * createNegotiation, then payNegotiation with a bill id, then checkPayStatus once the payment UI
 * calls back. calculatingActualSalaryAmount works on its own and refreshes serviceFee from the
 * typed price.
 */
package app.order.pricing

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrency
import app.common.toCentsOrNull
import app.network.AlertResult
import app.network.OkResponse
import app.negotiation2.NegotiationApi
import app.order.file.PayType
import app.orders.PayOrderApi
import app.orders.review.ProductType2
import app.pay2.PayProvider
import app.pay3.PayChannel
import app.payment.PaymentStatusChecker
import app.settlement.BalanceChangeType
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.negotiation.R
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.orders_base.model.EPayBalanceElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import pay.ui.SelectedPayMethod
import store.order.OrderApi

class ProductPriceNegotiationViewModel : ViewModel() {

    /**
     * One-shot messages for the UI; because events is built with receiveAsFlow, each event reaches
     * only one collector.
     */
    sealed class NegotiationEvent {
        object PaymentSuccessEvent : NegotiationEvent()

        data class ShowToast(val msg: String) : NegotiationEvent()

        data class EPayBalancePayResultEvent(val payElement: EPayBalanceElement) : NegotiationEvent()
    }

    var isEditingPrice = false
    /**
     * Passed as the order id to fetchPayOrderInfo and as the first argument to createNegotiation
     * and fetchServiceFeeByPrice; those last two read it with !!.
     */
    val priceText = MutableLiveData("")

    // 是否在加载中
    val loading = MutableLiveData(false)

    // 议价类型
    val negotiationType = MutableLiveData<BalanceChangeType?>(BalanceChangeType.BUYER_INCREASE)

    val salaryText = MutableLiveData("")

    /**
     * Compared with negotiationAmount in createNegotiation, where null counts as 0.
     */
    val adjustedPriceAmount = MutableLiveData<Long?>(null)

    val priceLabelText = MutableLiveData("")

    // 创建调价单支付是否可以点击
    val payEnabled = MutableLiveData(false)

    // 是否支付中
    val payInProgress = mutableStateOf(false)

    val payDialogVisible = mutableStateOf(false)

    val negotiationPayloads = MutableLiveData<NegotiationPayloads?>()

    val negotiationAmount = MutableLiveData(0L)

    // 选中的支付方式
    val payMethodInfo = MutableLiveData<SelectedPayMethod?>()
    val selectedPayMethod = mutableStateOf<PayChannel?>(null)
    /**
     * Bill id from the latest successful pay entry; checkPayStatus does nothing until this is set.
     */
    val payBillId = MutableLiveData<String?>()

    val serviceFee = ServiceFeeState()

    /**
     * Buffered so that sends only suspend once the buffer is full and no collector has drained it.
     */
    val eventFlow = Channel<NegotiationEvent>(Channel.BUFFERED)
    val events: Flow<NegotiationEvent> = eventFlow.receiveAsFlow()

    /**
     * Rejects a price that does not move in the stated direction before any request. For example,
     * with a current amount of 10000 and an increase type, an adjusted amount of 10000 shows the
     * limit toast and returns.
     */
    private suspend fun createNegotiation() {
        val negotiationAmountResult = negotiationAmount.value ?: 0L
        val currentAdjustedPriceAmount = adjustedPriceAmount.value ?: 0L

        // 检查价格是否正确
        when (negotiationType.value) {
            BalanceChangeType.BUYER_INCREASE, BalanceChangeType.SELLER_INCREASE -> {
                if (currentAdjustedPriceAmount <= negotiationAmountResult) {
                    showToast(AppContext.appContext.getString(R.string.increase_price_limit_tip))
                    return
                }
            }
            BalanceChangeType.BUYER_REDUCE, BalanceChangeType.SELLER_REDUCE -> {
                if (currentAdjustedPriceAmount >= negotiationAmountResult) {
                    showToast(AppContext.appContext.getString(R.string.reduce_price_limit_tip))
                    return
                }
            }
            null -> {}
        }

        // Every path below clears loading again before it returns.
        loading.value = true
        val result = NegotiationApi.createNegotiation(
            priceText = priceText.value!!,
            negotiationAmount = negotiationAmountResult,
            adjustedPriceAmount = currentAdjustedPriceAmount,
            negotiationType = negotiationType.value!!
        )

        // A payable result keeps the payloads and enables pay without a success event; a
        // non-payable one counts as done at once, so success is sent and a role-specific tip
        // follows.
        if (result is OkResponse) {
            val data = result.data!!
            if (data.isPayable()) {
                negotiationPayloads.value = data
                payEnabled.value = true
                loading.value = false
                return
            } else {
                eventFlow.send(NegotiationEvent.PaymentSuccessEvent)
            }
        } else if (result is AlertResult) {
            showToast(result.message)
            loading.value = false
            return
        }
        // BUYER_REDUCE and SELLER_INCREASE get their own tips, and the other two types get the
        // generic one.
        when (negotiationType.value ?: run {
            loading.value = false
            return
        }) {
            BalanceChangeType.BUYER_REDUCE -> {
                showToast(AppContext.appContext.getString(R.string.buyer_reduce_tip))
            }
            BalanceChangeType.SELLER_INCREASE -> {
                showToast(AppContext.appContext.getString(R.string.seller_increase_tip))
            }
            else -> {
                showToast(AppContext.appContext.getString(R.string.negotiation_tip))
            }
        }
        loading.value = false
    }

    /**
     * Returns quietly, without touching loading, when no method is selected or the method has no
     * type. It records the bill id from the response before dispatching by channel.
     */
    suspend fun payNegotiation(context: Context, billId: String) {
        val currentPayMethodInfo = payMethodInfo.value?.payMethod ?: return
        val payMethod = currentPayMethodInfo.methodType ?: return
        loading.value = true

        val result = PayOrderApi.postPayEntry(
            billId = billId,
            payMethod = payMethod
        )
        if (result is OkResponse) {
            payBillId.value = result.data!!.bill.id
            selectedPayMethod.value = payMethod
            when (payMethod) {
                // The callback given to createPayment starts checkPayStatus, which reads the bill
                // id stored just above.
                PayChannel.ALIPAY -> {
                    val data = result.data!!.aliPayElement!!
                    val payUiRequest =
                        PayProvider.createPayment(data.orderInfo) { checkPayStatus(context) }
                    payUiRequest.launchPayUi(context)
                }

                // For this channel, as for ANTOM and both ALIPAY DM channels, only the bill id and
                // method are recorded here.
                PayChannel.BALANCE_PAY -> {
                    // ignore
                }

                // Uses the bank card id of the selected method; nothing is launched when frontPay
                // is absent.
                PayChannel.E_PAY_H5 -> {
                    result.data?.frontPay?.let { data ->
                        val cardId = payMethodInfo.value?.bankCardId
                        val payUiRequest = PayProvider.createH5Payment(data, cardId)
                        payUiRequest.launchPayUi(context)
                    }
                }

                PayChannel.ANTOM -> {

                }

                PayChannel.WE_CHAT -> {
                    val data = result.data?.wxPayElement!!
                    val payUiRequest = PayProvider.createWxPayment(data)

                    payUiRequest.launchPayUi(context)
                }

                // No payment UI is launched here; the balance element goes to the UI as an event.
                PayChannel.E_PAY_BALANCE -> {
                    val data = result.data!!.epayBalanceElement!!
                    eventFlow.send(NegotiationEvent.EPayBalancePayResultEvent(data))
                }
                PayChannel.ALIPAY_CN_DM,
                PayChannel.ALIPAY_HK_DM -> {
                }
            }
        } else {
            showToast(result.message)
        }

        loading.value = false
    }

    /**
     * Not suspending, because it launches in viewModelScope, so payment callbacks can call it
     * directly.
     */
    fun checkPayStatus(context: Context) {
        val billId = payBillId.value
        if (billId.isNullOrEmpty()) return
        viewModelScope.launch {
            loading.value = true
            val result = PayOrderApi.fetchPayStatus(billId = billId)
            if (result is OkResponse) {
                val checkResult = PaymentStatusChecker.checkPaid(result.data!!)
                // checkPaid has three results: true means paid, false leaves the state as it is,
                // and null means undecided and is handled like a failed fetch.
                when (checkResult) {
                    true -> {
                        EventTracker.logPayStatusSuccess(context)
                        eventFlow.send(NegotiationEvent.PaymentSuccessEvent)
                        payInProgress.value = false
                    }
                    false -> {
                        // do nothing
                    }
                    null -> {
                        payInProgress.value = true
                    }
                }
            } else {
                payInProgress.value = true
            }

            loading.value = false
        }
    }

    /**
     * Text that does not parse to cents returns without any change. On success it maps the fee
     * info into serviceFee, formatting cent values with formatCurrency.
     */
    suspend fun calculatingActualSalaryAmount(adjustedPriceCnyText: String) {
        val adjustedPriceAmount = adjustedPriceCnyText.toCentsOrNull() ?: return
        val currentPriceText = priceText.value!!
        val result = OrderApi.fetchServiceFeeByPrice(currentPriceText, adjustedPriceAmount)
        if (result is OkResponse) {
            val feeInfo = result.data!!
            serviceFee.actualSalaryValue.value = feeInfo.sellerActualSalaryCents?.let { formatCurrency(it) }

            when (feeInfo.serviceFeeType) {
                // When the buyer pays the fee, the rate is cleared and a fixed label replaces the
                // amount. Any other type shows the seller's percent and fee.
                PayType.BUYER_PAY -> {
                    serviceFee.sellerBearServiceFee.value = false
                    serviceFee.serviceFeeRate.value = ""
                    serviceFee.serviceFeeText.value = "买家承担"
                }
                else -> {
                    serviceFee.sellerBearServiceFee.value = true
                    serviceFee.serviceFeeRate.value = feeInfo.sellerServiceFeePercent
                    serviceFee.serviceFeeText.value = feeInfo.sellerServiceFeeCents?.let { formatCurrency(it) }
                }
            }

            serviceFee.forbiddenNegotiationTip.value = feeInfo.forbiddenNegotiationTip
            serviceFee.releaseCouponDescText.value = feeInfo.releaseCouponDescText

            serviceFee.serviceFeeBeforeBigAmountDiscountText.value = feeInfo.serviceFeeBeforeBigAmountDiscountCents?.let { formatCurrency(
                it
            ) }
            serviceFee.bigAmountServiceFeeDesc.value = feeInfo.bigAmountServiceFeeDesc
            serviceFee.bigAmountServiceFeeTip.value = feeInfo.bigAmountServiceFeeTip
        } else {
            showToast(result.message)
        }
    }

    /**
     * Toasts go through the event channel, so the view shows them; this suspends if the buffer is
     * full.
     */
    private suspend fun showToast(msg: String) {
        eventFlow.send(NegotiationEvent.ShowToast(msg))
    }

    /**
     * Entry point for paying. An existing bill rebuilds the payloads and opens the pay dialog, no
     * bill moves on to createNegotiation, and a failure shows a toast. Loading is not set here.
     */
    suspend fun checkWaitPayOrder() {
        val currentPriceText = priceText.value ?: return
        val result = PayOrderApi.fetchPayOrderInfo(
            orderId = currentPriceText,
            productType = ProductType2.PRODUCT
        )
        if (result is OkResponse) {
            val data = result.data!!
            if (data.bill != null) {
                // Only the big-amount fee description and tip carry over into Extra; its first two
                // fields stay null.
                val extra = data.extra?.let {
                    NegotiationPayloads.Extra(
                        null,
                        null,
                        it.bigAmountServiceFeeDesc,
                        it.bigAmountServiceFeeTip
                    )
                }
                negotiationPayloads.value = NegotiationPayloads(
                    bill = data.bill,
                    payMethodForBill = data.payMethod,
                    payAccount = data.payAccount,
                    payMethods = data.payMethods,
                    extra = extra
                )
                payDialogVisible.value = true
            } else {
                createNegotiation()
            }
        } else {
            showToast(result.message)
        }
    }
}
