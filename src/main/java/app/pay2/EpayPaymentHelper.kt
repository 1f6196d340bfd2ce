/*
 * Drives the e-pay SDK for four flows (balance payment, card binding, quick-card payment and
 * scheme-based UE payment) and hands each outcome to an onResult callback as a PayResult. The
 * first three flows parse appParams into EPayParam and initialize the SDK before starting their
 * call. A parse failure or a missing order id logs a tracking event and returns ParseError without
 * starting a payment. SDK events become Success, or Failure after an error event is logged.
 * Channel and ErrorReason supply the ids written into those events.
 */
package app.pay2

import android.content.Context
import app.json.JsonHelper
import app.reporting.EventReporter
import app.reporting.TrackingEvent
import com.netease.epay.sdk.base.event.EpayEvent
import com.netease.epay.sdk.core.EpayHelper
import com.netease.epay.sdk.core.EpayInitParams
import com.netease.epay.sdk.core.UserCredentials
import com.netease.huajia.pay.model.EPayParam
import dalrerex.reportEvent

object EpayPaymentHelper {
    private fun prepare(context: Context) {
    }

    /**
     * Returns null before any SDK setup when appParams does not parse. Otherwise it passes
     * EpayHelper.initParams credentials built from outerAccountId, together with the raw appParams
     * string and sign, and adds bizParams only when it is non-null. This runs before each flow
     * creates its EpayHelper and starts the call.
     */
    private fun initEpayParams(
        context: Context,
        appParams: String,
        sign: String,
        bizParams: String?,
    ): EPayParam? {
        prepare(context)

        val epayParams = JsonHelper.fromString<EPayParam>(
            appParams,
            EPayParam::class.java,
        ) ?: return null
        val credentials = UserCredentials.BuildAccount()
            .outerAccountId(epayParams.outerAccountId)
            .build()
        val epayInitParams = EpayInitParams(credentials, appParams, sign)
        bizParams?.let { epayInitParams.setBizParamInfo(it) }
        EpayHelper.initParams(epayInitParams)
        return epayParams
    }

    /**
     * Null code or description become empty strings only in the tracking params; the Failure keeps
     * the original nulls.
     */
    private fun toPayResult(
        event: EpayEvent,
        scene: Channel,
        orderId: String?,
    ): PayResult {
        return if (event.isSucc) {
            PayResult.Success
        } else {
            reportEvent(
                reporter = EventReporter,
                eventId = TrackingEvent.EpayEventId.EPAY_SDK_ERROR,
                params = mapOf(
                    "scene" to scene.id,
                    "pay_order_id" to (orderId ?: ""),
                    "code" to (event.code ?: ""),
                    "message" to (event.desp ?: ""),
                ),
            )
            PayResult.Failure(code = event.code, message = event.desp)
        }
    }

    private fun notifyBalancePay(
        onResult: (PayResult) -> Unit,
        orderId: String,
        event: EpayEvent,
    ) {
        onResult(toPayResult(event, Channel.BALANCE_PAY, orderId))
    }

    /**
     * Bind card and UE pay pass no order id, so their error events carry an empty pay_order_id.
     */
    private fun notifyBindCard(
        onResult: (PayResult) -> Unit,
        event: EpayEvent,
    ) {
        onResult(toPayResult(event, Channel.BIND_CARD, null))
    }

    /**
     * The order id comes from the parsed params and is reported as an empty string if it is null.
     */
    private fun notifyQuickCard(
        onResult: (PayResult) -> Unit,
        param: EPayParam,
        event: EpayEvent,
    ) {
        onResult(toPayResult(event, Channel.QUICK_CARD, param.orderId))
    }

    private fun notifyUePay(
        onResult: (PayResult) -> Unit,
        event: EpayEvent,
    ) {
        onResult(toPayResult(event, Channel.UE_PAY, null))
    }

    /**
     * Logs only the length of appParams, not its content, and always yields ParseError.
     */
    private fun parseFailure(scene: Channel, reason: ErrorReason, appParams: String): PayResult {
        reportEvent(
            reporter = EventReporter,
            eventId = TrackingEvent.EpayEventId.EPAY_PARAM_ERROR,
            params = mapOf(
                "scene" to scene.id,
                "reason" to reason.id,
                "app_params_length" to appParams.length,
            ),
        )
        return PayResult.ParseError
    }

    fun payBalance(
        context: Context,
        appParams: String,
        sign: String,
        onResult: (PayResult) -> Unit,
    ) {
        val epayParams = initEpayParams(context, appParams, sign, null)
            ?: return onResult(parseFailure(Channel.BALANCE_PAY, ErrorReason.PARSE_FAILED, appParams))
        val orderId = epayParams.orderId
        // By this point initParams has already run; a null or empty id still skips the pay call
        // and reports MISSING_ORDER_ID.
        if (orderId.isNullOrEmpty()) {
            return onResult(parseFailure(Channel.BALANCE_PAY, ErrorReason.MISSING_ORDER_ID, appParams))
        }
        val epayHelper = EpayHelper { event ->
            notifyBalancePay(onResult, orderId, event)
        }
        // The result arrives later through the callback passed to the EpayHelper constructor, not
        // as a return value.
        epayHelper.pay(context, orderId)
    }

    fun bindCard(
        context: Context,
        appParams: String,
        sign: String,
        bizParams: String,
        onResult: (PayResult) -> Unit,
    ) {
        initEpayParams(context, appParams, sign, bizParams)
            ?: return onResult(parseFailure(Channel.BIND_CARD, ErrorReason.PARSE_FAILED, appParams))
        val epayHelper = EpayHelper { event ->
            notifyBindCard(onResult, event)
        }
        epayHelper.addCard(context, true, "")
    }

    fun payWithQuickCard(
        context: Context,
        appParams: String,
        sign: String,
        bankQuickPayId: String,
        onResult: (PayResult) -> Unit,
    ) {
        val epayParams = initEpayParams(context, appParams, sign, null)
            ?: return onResult(parseFailure(Channel.QUICK_CARD, ErrorReason.PARSE_FAILED, appParams))
        val epayHelper = EpayHelper { event ->
            notifyQuickCard(onResult, epayParams, event)
        }
        epayHelper.cashier_payQuickCard(context, epayParams.orderId, bankQuickPayId)
    }

    fun payUe(
        context: Context,
        scheme: String,
        onResult: (PayResult) -> Unit,
    ) {
        prepare(context)
        // Skips parameter parsing and SDK initialization; the scheme goes straight to uePay, and
        // the result comes back through the trailing lambda.
        EpayHelper.uePay(context, scheme, null) { event ->
            notifyUePay(onResult, event)
        }
    }

    /**
     * Each id is written as the scene value in tracking events.
     */
    private enum class Channel(val id: String) {
        UE_PAY("ue_pay"),
        BALANCE_PAY("balance_pay"),
        QUICK_CARD("quick_card"),
        BIND_CARD("bind_card"),
    }

    private enum class ErrorReason(val id: String) {
        PARSE_FAILED("parse_failed"),
        MISSING_ORDER_ID("missing_order_id"),
    }
}
