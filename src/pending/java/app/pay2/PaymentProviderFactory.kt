/*
 * Supplies the AntomPayController; the price list, initial cards and scope are ignored, and every
 * call returns one shared instance.
 */
package app.pay2

import com.netease.huajia.pay_api.model.AntomCard
import com.netease.huajia.pay_api.model.PayPriceDM
import kotlinx.coroutines.CoroutineScope

/**
 * 支付提供者工厂，返回空实现 [NoOpPaymentProvider]。
 */
object PaymentProviderFactory {
    fun createProvider(
        payPriceList: List<PayPriceDM>,
        initialAntomCards: List<AntomCard>,
        scope: CoroutineScope,
    ): AntomPayController {
        return NoOpPaymentProvider
    }
}
