/*
 * Backs a screen for changing the agreed price of an order: it keeps launch arguments and Compose
 * state for an amount input, classifies the typed amount against the original salary, and fetches
 * fee previews. initialize must run first; it stores launchArgs once and seeds the input through
 * handleNewState. Each later edit also goes through handleNewState, which sets adjustmentType and
 * labels; calculatingActualAmount then fills in the preview amounts. createNegotiation checks for
 * an outstanding bill before submitting, and a payable result exposes payOrderInfo and
 * negotiationCreated so the UI can call pay, while checkBillPayStatus polls the bill recorded in
 * payRequest. Toasts and payment routing reach the UI through the events shared flow.
 */
package negotiation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrency
import app.network.ApiResult
import app.network.OkResponse
import app.order.file.PayType
import app.orders.PayOrderApi
import app.orders.review.ProductType2
import app.pay3.PayChannel
import app.payment.PaymentStatusChecker
import app.pricing.PriceAdjustType
import app.route.FenroRaNavigator.FenroRaArgs
import app.util2.AppContext
import com.netease.huajia.R
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.orders_base.model.PayOrderInfoPayloads
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.math.abs
import app.negotiation.NegotiationPriceApi
import orders.price.ExpectedAmountInputBlockState
import project.ProjectRepository

internal class FenroRaViewModel: ViewModel() {

    /**
     * Placeholder arguments used until initialize replaces them; the private setter leaves
     * initialize as the only writer.
     */
    var launchArgs = FenroRaArgs(
        "", false, 0L, null, null, false, emptyList(), "", null, PayType.BUYER_PAY, ""
    )
        private set


    /**
     * A null isStagePay counts as false. When true, handleNewState and calculatingActualAmount
     * take the staged branches instead of the per-role ones.
     */
    val isAmountPinned: Boolean get() = launchArgs.isStagePay ?: false

    /**
     * A null stage list counts as zero, so this is false for zero or one stage.
     */
    val hasMultipleStages: Boolean get() = (launchArgs.stages?.size ?: 0) > 1

    var loading by mutableStateOf(false)
        private set

    /**
     * Null when the amount is empty or equals originalSalaryCents; createNegotiation submits
     * nothing while it is null.
     */
    var adjustmentType by mutableStateOf<PriceAdjustType?>(null)
        private set

    var state by mutableStateOf(ExpectedAmountInputBlockState(""))
        private set

    var negotiationCreated by mutableStateOf(false)

    /**
     * Filled either by checkWaitPayBill when an unpaid bill already exists or by createNegotiation
     * when the new request is payable.
     */
    var payOrderInfo by mutableStateOf<PayOrderInfoPayloads?>(null)

    /**
     * Set by doPay after a successful pay entry; checkBillPayStatus reads its billId and does
     * nothing while this is null.
     */
    var payRequest by mutableStateOf<PayingInfo?>(null)

    var dialogVisible by mutableStateOf(false)

    var waitingPayBill by mutableStateOf(false)

    private fun showLoading(
        shouldShow: Boolean
    ) {
        if(shouldShow){
            loading = true
        }else{
            loading = false
        }
    }

    /**
     * Emits on a new coroutine so non-suspending callers can use it; the order relative to other
     * emits from the caller is not guaranteed.
     */
    private fun showToast(msg: String) {
        viewModelScope.launch {
            events.emit(PayEvent.SendToast(msg))
        }
    }

    /**
     * Staged variant of handleNewState. Example: originalSalaryCents 10000, typed 12000, demander
     * role gives DEMANDER_INCREASE, and with BUYER_PAY the title embeds serviceFeePercents. Artist
     * adjustments fall to the last title branch.
     */
    private fun applyAmountChange(newState: ExpectedAmountInputBlockState) {
        val newStateValue = newState.expectedAmountCnyValue
        // The null check comes first so the comparisons are safe, and the artist branch precedes
        // the demander ones so an artist never receives a DEMANDER type.
        adjustmentType = when {
            newStateValue == null -> null
            launchArgs.isArtist -> {
                when {
                    newStateValue > launchArgs.originalSalaryCents ->
                        PriceAdjustType.ARTIST_INCREASE
                    newStateValue < launchArgs.originalSalaryCents ->
                        PriceAdjustType.ARTIST_REDUCE
                    else -> null
                }
            }
            newStateValue > launchArgs.originalSalaryCents ->
                PriceAdjustType.DEMANDER_INCREASE
            newStateValue < launchArgs.originalSalaryCents ->
                PriceAdjustType.DEMANDER_REDUCE
            else -> null
        }
        // Uses the adjustmentType just computed, so the title always matches the current amount.
        val title = when (adjustmentType) {
            PriceAdjustType.DEMANDER_INCREASE -> {
                if (launchArgs.serviceFeeType == PayType.BUYER_PAY) {
                    "按比例预计增加稿酬(含${launchArgs.serviceFeePercents}%服务费)"
                } else {
                    "按比例预计增加稿酬"
                }
            }

            PriceAdjustType.DEMANDER_REDUCE -> {
                if (launchArgs.serviceFeeType == PayType.BUYER_PAY) {
                    "按比例预计退款(含${launchArgs.serviceFeePercents}%服务费)"
                } else {
                    "按比例预计退款"
                }
            }
            else -> {
                if (launchArgs.serviceFeeType == PayType.BUYER_PAY && launchArgs.isArtist) {
                    "改价后实际收入"
                } else {
                    // A null title becomes an empty string through orEmpty when the state is
                    // copied.
                    null
                }
            }
        }
        // Every path fixes one decimal place and clears the change-amount and service-fee labels;
        // staged previews do not use those rows.
        state = newState.copy(
            expectedAmountDecimalPlaces = 1,
            changeAmountCnyText = null,
            expectedAmountInputFieldTitle = title.orEmpty(),
            serviceFeeTitle = null
        )
    }

    /**
     * Entry point for every input change. Staged orders delegate to applyAmountChange; artists get
     * a title that does not depend on direction; demanders get one of four label sets.
     */
    fun handleNewState(newState: ExpectedAmountInputBlockState) {
        if (isAmountPinned){
            applyAmountChange(newState)
            return
        }
        val newStateValue = newState.expectedAmountCnyValue
        if (launchArgs.isArtist) {
            // For artists only the BUYER_PAY fee type produces a title; otherwise it stays empty.
            state = newState.copy(
                expectedAmountDecimalPlaces = 1,
                changeAmountCnyText = null,
                expectedAmountInputFieldTitle = if (launchArgs.serviceFeeType == PayType.BUYER_PAY) "改价后实际收入" else "",
                serviceFeeTitle = null
            )
            adjustmentType = when {
                newStateValue == null -> null
                newStateValue > launchArgs.originalSalaryCents -> {
                    PriceAdjustType.ARTIST_INCREASE
                }

                newStateValue < launchArgs.originalSalaryCents -> {
                    PriceAdjustType.ARTIST_REDUCE
                }

                else -> null
            }
            return
        }
        when {
            newStateValue == null -> {
                adjustmentType = null
                state = newState.copy(
                    expectedAmountDecimalPlaces = 1,
                    changeAmountCnyText = null,
                    expectedAmountInputFieldTitle = "",
                    serviceFeeTitle = null
                )
            }
            // An unchanged amount is treated like an empty one: no adjustment type, so nothing can
            // be submitted.
            newStateValue == launchArgs.originalSalaryCents -> {
                adjustmentType = null
                state = newState.copy(
                    expectedAmountDecimalPlaces = 1,
                    changeAmountCnyText = null,
                    expectedAmountInputFieldTitle = "",
                    serviceFeeTitle = null
                )
            }
            // Example: original 10000, typed 15000 gives DEMANDER_INCREASE; the change and
            // service-fee rows are labelled only under BUYER_PAY, otherwise they stay null.
            newStateValue > launchArgs.originalSalaryCents -> {
                adjustmentType = PriceAdjustType.DEMANDER_INCREASE
                state = newState.copy(
                    expectedAmountDecimalPlaces = 1,
                    changeAmountCnyText = if (launchArgs.serviceFeeType == PayType.BUYER_PAY) "增加稿酬" else null,
                    expectedAmountInputFieldTitle = "预计需支付",
                    serviceFeeTitle = if (launchArgs.serviceFeeType == PayType.BUYER_PAY) "增加服务费" else null
                )
            }
            else -> {
                // Reached only when the amount is non-null and below originalSalaryCents.
                adjustmentType = PriceAdjustType.DEMANDER_REDUCE
                state = newState.copy(
                    expectedAmountDecimalPlaces = 1,
                    changeAmountCnyText = if (launchArgs.serviceFeeType == PayType.BUYER_PAY) "稿酬退款" else null,
                    expectedAmountInputFieldTitle = "预计退款",
                    serviceFeeTitle = if (launchArgs.serviceFeeType == PayType.BUYER_PAY) "服务费退款" else null
                )
            }
        }
    }

    // true when an unpaid bill exists, false when none, null when the request failed
    private suspend fun checkWaitPayBill(): Boolean? {
        // Looks up a bill for this order with product type NEW_PROJECT; a found bill fills
        // payOrderInfo and waitingPayBill so the UI can show payment for it.
        return when (val response = PayOrderApi.fetchPayOrderInfo(
            launchArgs.orderId, ProductType2.NEW_PROJECT
        )){
            is OkResponse -> {
                val data = response.data
                if(data == null){
                    false
                }else if(data.bill == null){
                    false
                }else{
                    payOrderInfo =
                        PayOrderInfoPayloads(
                        bill = data.bill,
                        payMethod = data.payMethod,
                        payAccount = data.payAccount,
                        payMethods = data.payMethods,
                        extra = null
                    )
                    waitingPayBill = true
                    true
                }
            }else -> {
                // A failed request yields null, which createNegotiation treats the same as a
                // pending bill and stops.
                showToast(response.message)
                null
            }
        }
    }

    /**
     * Staged preview: sends the original and typed amounts to calculateFee and picks the result
     * field that matches adjustmentType.
     */
    private suspend fun calculatingMultipleStagesActualAmount(){
        val originalSalaryCents = launchArgs.originalSalaryCents
        // No typed amount means no request and no change to the preview.
        val localSelectedSalaryCents = state.expectedAmountCnyValue ?: return
        when(
            val response = NegotiationPriceApi.calculateFee(
                launchArgs.orderId, originalSalaryCents,
                localSelectedSalaryCents, launchArgs.serviceFeeType
            )){
            is OkResponse -> {
                val data = response.data!!
                val after: Long? = when (adjustmentType) {
                    PriceAdjustType.DEMANDER_INCREASE -> data.payAmountCentsAfterNegotiation
                    PriceAdjustType.DEMANDER_REDUCE -> data.refundAmountCentsAfterNegotiation
                    PriceAdjustType.ARTIST_INCREASE, PriceAdjustType.ARTIST_REDUCE -> data.artistActualSalaryCentsAfterNegotiation
                    else -> null
                }
                // Happens when adjustmentType is null or the chosen field is missing; the state
                // keeps its previous preview texts.
                if(after == null){
                    return
                }
                // Both texts show the same absolute value, so a refund of -3000 displays as 3000
                // in each.
                state = state.copy(
                    serviceFeeCnyText = abs(after).formatCurrency(),
                    actualAmountCnyText = abs(after).formatCurrency(),
                    serviceFeeBubble = data.demanderServiceFeePercent,
                    changeAmountCnyText = null
                )
            }else -> {
                showToast(response.message)
            }
        }
    }

    /**
     * Suspends, so the caller supplies the scope; it reads state and adjustmentType set by
     * handleNewState, so it should follow that call for the same amount.
     */
    suspend fun calculatingActualAmount(){
        if(isAmountPinned){
            calculatingMultipleStagesActualAmount()
            return
        }
        val localSelectedSalaryCents = state.expectedAmountCnyValue ?: return
        val response = ProjectRepository.getServiceFeeInfo(
            orderId = launchArgs.orderId, salaryCents = localSelectedSalaryCents, startAtMs = null,
            timeEstimateWorkDays = null, payType = launchArgs.serviceFeeType
        )
        if (response !is OkResponse) {
            showToast(response.message)
            return
        }
        val data = response.data!!
        // Artists only get their net income text; the demander difference rows are left as they
        // were.
        if (launchArgs.isArtist) {
            state = state.copy(
                actualAmountCnyText = data.artistActualSalaryCentsAfterNegotiation.formatCurrency(),
            )
            return
        }
        // If either before-negotiation value is missing, the preview is left unchanged.
        val demanderPayAmountChanged = data.demanderPayAmountCentsBeforeNegotiation ?: return
        val demanderServiceFeeChanged = data.demanderServiceFeeCentsBeforeNegotiation ?: return
        // Differences between after and before. Example: pay 10000 before and 12100 after gives
        // 2100; fee 500 before and 600 after gives 100.
        val demanderPayAmountAfterNegotiation = data.demanderPayAmountCentsAfterNegotiation - demanderPayAmountChanged
        val demanderServiceFeeAfterNegotiation = data.demanderServiceFeeCentsAfterNegotiation - demanderServiceFeeChanged
        // differences whose sign contradicts the adjustment direction are not shown
        when (adjustmentType) {
            // An increase shows a preview only when neither difference is negative.
            PriceAdjustType.DEMANDER_INCREASE -> {
                if (demanderPayAmountAfterNegotiation < 0 || demanderServiceFeeAfterNegotiation < 0) {
                    return
                }
            }
            // A reduction shows a preview only when neither difference is positive; zero passes
            // both checks.
            PriceAdjustType.DEMANDER_REDUCE -> {
                if (demanderPayAmountAfterNegotiation > 0 || demanderServiceFeeAfterNegotiation > 0) {
                    return
                }
            }
            else -> {}
        }
        // Using the example above, serviceFeeCnyText shows |2100| - |100| = 2000, and
        // actualAmountCnyText shows 2100. The typed amount in expectedAmountCnyText is kept.
        // Taking abs first lets a reduction, where both differences are negative, display the same
        // way.
        state = state.copy(
            serviceFeeCnyText = (abs(demanderPayAmountAfterNegotiation) - abs(demanderServiceFeeAfterNegotiation)).formatCurrency(),
            actualAmountCnyText = abs(demanderPayAmountAfterNegotiation).formatCurrency(),
            serviceFeeBubble = data.demanderServiceFeePercent
        )
    }

    /**
     * Requires payRequest from an earlier doPay; without it the method returns before showing
     * loading.
     */
    fun checkBillPayStatus() {
        val billId = payRequest?.let { request ->
            request.billId
        } ?: return
        showLoading(true)
        viewModelScope.launch {
            when (val status = PayOrderApi.fetchPayStatus(billId)) {
                is OkResponse -> {
                    // Three outcomes: true closes the dialog and reports success, false changes
                    // nothing, null shows the dialog again.
                    val success = PaymentStatusChecker.checkPaid(status.data!!)
                    when (success) {
                        true -> {
                            dialogVisible = false
                            showToast(AppContext.appContext.getString(R.string.msg_order_negotiation_submitted))
                            // Idle follows the toast so the UI can leave the payment flow after
                            // the message is queued.
                            events.emit(PayEvent.Idle)
                        }

                        false -> {}
                        null -> {
                            dialogVisible = true
                        }
                    }
                }

                else -> {
                    // A failed status request reopens the dialog so the user can check again.
                    dialogVisible = true
                    showLoading(false)
                    showToast(status.message)
                    return@launch
                }
            }
            showLoading(false)
            return@launch
        }
    }

    /**
     * Needs both a typed amount and an adjustment type; without either it returns silently and
     * loading is never shown.
     */
    fun createNegotiation(){
        val salaryCents = state.expectedAmountCnyValue ?: return
        val adjustmentTypeNotNull = adjustmentType ?: return
        showLoading(true)
        viewModelScope.launch {
            // Continues only on false: a pending bill (true) or a failed lookup (null) both stop
            // here with loading cleared.
            if(checkWaitPayBill() != false){
                showLoading(false)
                return@launch
            }
            // 创建改价请求
            when (val response = NegotiationPriceApi.createPrice(
                launchArgs.orderId,
                launchArgs.originalSalaryCents,
                salaryCents,
                adjustmentTypeNotNull
            )) {
                is OkResponse -> {
                    val data = response.data!!
                    val isPayable = data.isPayable
                    // A payable result hands payment to the UI through payOrderInfo and
                    // negotiationCreated and returns before Idle is emitted.
                    if (isPayable) {
                        payOrderInfo =
                            PayOrderInfoPayloads(
                                bill = data.bill,
                                payMethod = data.payMethodForBill,
                                payAccount = data.payAccount,
                                payMethods = data.payMethods,
                                extra = null
                            )
                        negotiationCreated = true
                        showLoading(false)
                        return@launch
                    } else {
                        // Reads the current adjustmentType property, not the value captured at the
                        // start, to choose the toast; Idle is emitted afterwards in every case.
                        when (adjustmentType) {
                            PriceAdjustType.DEMANDER_INCREASE,
                            PriceAdjustType.ARTIST_REDUCE -> {
                                showToast(AppContext.appContext.getString(R.string.msg_order_negotiation_submitted))
                            }
                            PriceAdjustType.ARTIST_INCREASE -> {
                                showToast("申请已提交，等待需求方确认。")
                            }
                            PriceAdjustType.DEMANDER_REDUCE -> {
                                showToast("申请已提交，等待画师确认。")
                            }
                            null -> {}
                        }
                        events.emit(PayEvent.Idle)
                    }
                }

                else -> {
                    showToast(response.message)
                    showLoading(false)
                    return@launch
                }
            }

            showLoading(false)
            return@launch
            }
        }


    /**
     * Registers a payment for the bill and, on success, stores payRequest and emits the routing
     * event for WeChat, Alipay or the HTML channel; other channels emit nothing. The response is
     * returned so callers can react to it, and errors are toasted except for balance payments.
     */
    suspend fun doPay(
        billId: String, payMethodType: PayChannel, selectedBankId: String?
    ): ApiResult<BillPayElementPayloads> {
        showLoading(true)
        val response = PayOrderApi.postPayEntry(billId = billId, payMethodType = payMethodType)
        when (response) {
            is OkResponse -> {
                val data = response.data!!
                val bill = data.bill
                // Stored before routing so a later checkBillPayStatus can query the bill the
                // server returned, which may differ from the billId argument.
                payRequest =
                    PayingInfo(
                        billId = bill.id, payMethodType = payMethodType, selectedBankId = selectedBankId
                    )
                when (payMethodType) {
                    PayChannel.WE_CHAT -> {
                        events.emit(
                            PayEvent.RouteWeChatEvent(
                                data.wxPayElement!!
                            )
                        )
                    }
                    PayChannel.ALIPAY -> {
                        events.emit(
                            PayEvent.RouteAlipayEvent(data.aliPayElement!!)
                        )
                    }
                    PayChannel.E_PAY_H5 -> {
                        events.emit(
                            PayEvent.RouteEPayHtmlEvent(element = data.frontPay!!,
                                selectedBankCardId = selectedBankId)
                        )
                    }
                    else -> {}
                }

            }
            else -> if (payMethodType != PayChannel.E_PAY_BALANCE) showToast(response.message)
        }
        showLoading(false)
        return response
    }

    /**
     * Balance payments skip doPay and emit an event carrying billId as payOrderId; other channels
     * go through doPay and its returned result is discarded.
     */
    suspend fun pay(
        billId: String,
        payMethodType: PayChannel,
        payAmountCents: Long,
        selectedBankId: String?,
    ) {
        when(payMethodType) {
            PayChannel.E_PAY_BALANCE -> {
                events.emit(
                    PayEvent.EPayBalancePayEvent(payOrderId = billId, payAmountCents = payAmountCents)
                )
            }

            else -> {
                doPay(
                    billId = billId,
                    payMethodType = payMethodType,
                    selectedBankId = selectedBankId,
                )
            }
        }
    }

    /**
     * With three extra buffer slots and DROP_OLDEST, emit never suspends; a collector more than
     * three events behind loses the oldest, and with no collector events are lost because nothing
     * is replayed.
     */
    val events = MutableSharedFlow<PayEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    companion object

    /**
     * Runs once: repeated calls keep the first arguments. Seeding with an empty amount leaves
     * adjustmentType null until the user types.
     */
    fun initialize(launchArgs: FenroRaArgs) {
        if (initialized) return
        this.launchArgs = launchArgs
        handleNewState(
            ExpectedAmountInputBlockState(
                "",
                "调整后",
                "请输入稿酬价格",
                1
            )
        )
        initialized = true
    }

    /**
     * Set only after handleNewState has seeded the state, so initialize sees false until that
     * seeding completes.
     */
    private var initialized = false


}
