/*
 * Holds the state behind the confirmation screen: the launch arguments, a pay controller built
 * from them, and whether the agreement box is checked. initialize must run first, because every
 * getter and payment call reads lateinit fields that it sets and would throw otherwise.
 * submitOrder either emits a toast event or starts payment. Both payment success paths push
 * PaySuccess into one buffered channel, which the screen collects as a flow.
 */
package com.netease.huajia.product_order_preview

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.product_order_preview.model.DmOrderPreviewResponse
import app.pay2.AntomPayController
import app.pay2.PaymentProviderFactory
import order.preview.args.DmOrderPreviewArgs
import res.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class DmConfirmOrderViewModel : ViewModel() {
    private lateinit var launchArgs: DmOrderPreviewArgs
    private lateinit var payStateDM: AntomPayController

    /**
     * Starts true, so paying is allowed until setAgreementChecked(false) is called. As Compose
     * state, reading it during composition triggers a refresh when it changes.
     */
    private var canPay by mutableStateOf(true)
    private var submitting by mutableStateOf(false)

    /**
     * trySend never suspends. Once the buffer is full, further events are dropped and the failed
     * result is ignored.
     */
    private val uiEvents = Channel<UiEvent>(Channel.BUFFERED)
    /**
     * Built once, so every caller of getUiEvents shares it. receiveAsFlow hands each event to only
     * one collector.
     */
    private val uiEventFlow = uiEvents.receiveAsFlow()

    fun getLaunchArgs(): DmOrderPreviewArgs = launchArgs

    fun getPayStateDM(): AntomPayController = payStateDM

    fun getUiEvents(): Flow<UiEvent> = uiEventFlow

    fun getOrderPreview(): DmOrderPreviewResponse = launchArgs.getDmOrderPreviewResponse()

    fun initialize(args: DmOrderPreviewArgs) {
        // Set up only once; later calls keep the first arguments
        if (this::launchArgs.isInitialized) return
        launchArgs = args
        val preview = args.getDmOrderPreviewResponse()
        // Only USD entries reach the controller. For example, a list with a USD price and a price
        // in another currency keeps just the USD one, and a preview with no USD price passes an
        // empty list.
        val pricesUSD = preview.getPayPriceList().filter { it.getCurrency() == "USD" }
        // Missing extras become an empty list rather than null.
        val payMethod = preview.getPayMethods().getExtras() ?: emptyList()
        payStateDM = PaymentProviderFactory.createProvider(pricesUSD, payMethod, viewModelScope)
    }

    fun bindPayContext(context: Context) {
        payStateDM.selectCard(context, null) {
            emitPaySuccessFromPayment(it)
        }
    }

    fun isCanPay(): Boolean = canPay

    fun submitOrder(context: Context) {
        if (!isCanPay()) {
            submitting = true
            uiEvents.trySend(UiEvent.ShowResToast(R.string.agreement_unchecked_tip))
        } else {
            // The order id and serial come from the preview's pay order. Every agreement URL is
            // sent, and chargeModel and liveDraftOrder are always null on this screen.
            val orderId = getOrderPreview().getPayOrder().getId()
            val orderSerial = getOrderPreview().getPayOrder().getSerialNumber()
            val userAgreementUrls = getOrderPreview().getAgreements().map { it.getUrl() }
            payStateDM.startAntomPay(
                context = context,
                orderId = orderId,
                orderSerial = orderSerial,
                agreementUrls = userAgreementUrls,
                chargeModel = null,
                liveDraftOrder = null,
                onSuccess = { payOrderId: String? ->
                    emitPaySuccessFromSubmit(payOrderId)
                }
            )
        }
    }

    fun setAgreementChecked(checked: Boolean) {
        canPay = checked
    }

    /**
     * Used for successes reported through the card selection bound in bindPayContext.
     * emitPaySuccessFromSubmit emits the same event for submitOrder, so the screen handles both
     * paths alike.
     */
    private fun emitPaySuccessFromPayment(orderId: String?) {
        uiEvents.trySend(UiEvent.PaySuccess(orderId))
    }

    private fun emitPaySuccessFromSubmit(orderId: String?) {
        uiEvents.trySend(UiEvent.PaySuccess(orderId))
    }

    /**
     * The screen's collector handles each of these two subclasses.
     */
    sealed class UiEvent {
        data class PaySuccess(val orderId: String?) : UiEvent()
        data class ShowResToast(val resId: Int) : UiEvent()
    }
}
