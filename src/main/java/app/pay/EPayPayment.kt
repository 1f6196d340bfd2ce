/*
 * Starts an ePay payment either through the native quick-card SDK or by opening payUrl through
 * WebNavigator. The SDK path is taken only when app params, sign and quick-pay id are all present
 * and the SDK is enabled in the Android config. Otherwise, any missing fields are reported as a
 * tracking event before falling back to the web URL.
 */
package app.pay

import android.content.Context
import app.config.ext.ConfigExt
import app.json.JsonHelper
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import app.pay2.PaymentInitializer
import app.reporting.EventReporter
import app.reporting.TrackingEvent
import app.repository2.ConfigRepository
import app.route.WebNavigator
import com.netease.huajia.pay.model.EPayParam
import dalrerex.reportEvent

class EPayPayment(
    private val payUrl: String,
    private val appParams: String?,
    private val sign: String?,
    private val bankQuickPayId: String?
) : PaymentInitializer {

    private fun ignoreCallback(r: PayResult) = Unit

    override fun initialize(context: Context) {
        if (appParams != null &&
            sign != null &&
            bankQuickPayId != null &&
            ConfigExt.isEPaySdkEnabled(ConfigRepository.androidConfig.ePaySdkConfig)
        ) {
            EpayPaymentHelper.payWithQuickCard(
                context,
                appParams!!,
                sign!!,
                bankQuickPayId!!
            ) { ignoreCallback(it) }
        } else {
            val errorKeys = arrayListOf<String>()
            if (appParams == null) {
                errorKeys.add("app_params")
            }
            if (sign == null) {
                errorKeys.add("sign")
            }
            if (bankQuickPayId == null) {
                errorKeys.add("bank_quick_pay_id")
            }
            // This list is empty when every field is present but the SDK is disabled, so no event
            // is sent in that case.
            if (errorKeys.isNotEmpty()) {
                // The order id is parsed from the app params JSON when they exist; otherwise it is
                // reported as an empty string.
                val orderId = appParams?.let { p ->
                    JsonHelper.fromString(
                        p,
                        EPayParam::class.java
                    )
                }?.orderId ?: ""
                reportEvent(
                    EventReporter, TrackingEvent.EpayEventId.EPAY_PARAM_ERROR, mapOf(
                        "pay_order_id" to orderId, "missing_elements" to errorKeys.joinToString(",")
                    )
                )
            }
            WebNavigator.open(context, payUrl, isEPay = true)
        }
    }
}
