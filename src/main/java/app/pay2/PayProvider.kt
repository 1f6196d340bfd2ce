/*
 * Builds the payment objects for several channels and returns each one as a PaymentInitializer:
 * EPay H5, EPay balance verification, WeChatPayment, and AlipayPayment through the PaymentFactory
 * override. It also starts EPay real-name card binding and the bind-card screen. The object holds
 * no state, so every call builds a new payment or EPayBindCardState instance.
 */
package app.pay2

import android.content.Context
import app.pay.AlipayPayment
import app.pay.EPayBalanceVerifier
import app.pay.EPayBindCardState
import app.pay.EPayPayment
import app.pay.WeChatPayment
import com.netease.huajia.orders_base.model.EPayBalanceElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement

/**
 * 支付对象的创建入口。
 */
object PayProvider : PaymentFactory {

    fun createH5Payment(element: EPayH5Element, bankQuickPayId: String?): PaymentInitializer {
        // Passes the element's URL, app params and signature through unchanged; bankQuickPayId may
        // be null.
        return EPayPayment(element.payUrl, element.appParams, element.sign, bankQuickPayId)
    }

    fun createBalancePayment(
        payElement: EPayBalanceElement,
        onVerifySucceeded: () -> Unit
    ): PaymentInitializer {
        return EPayBalanceVerifier(payElement, onVerifySucceeded)
    }

    fun createWxPayment(element: WxPayElement): PaymentInitializer {
        // The seven WxPayElement fields are passed by position, so their order must match the
        // parameter order of WeChatPayment's constructor.
        return WeChatPayment(
            element.appId,
            element.partnerId,
            element.prepayId,
            element.pkg,
            element.nonceStr,
            element.timestamp,
            element.sign
        )
    }

    /**
     * createPayment is the only builder from PaymentFactory, so code that holds only the interface
     * reaches AlipayPayment and none of the other builders.
     */
    override fun createPayment(orderInfo: String, onPayResult: () -> Unit): PaymentInitializer {
        return AlipayPayment(orderInfo, onPayResult)
    }

    fun startRealNameVerification(
        context: Context,
        realName: String,
        idCardNo: String,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // onSuccess and onError are passed to bindCard as given.
        EPayBindCardState().bindCard(context, realName, idCardNo, onSuccess, onError)
    }

    fun launchPayUi(context: Context) {
        EPayBindCardState().routeToBindCard(context)
    }
}
