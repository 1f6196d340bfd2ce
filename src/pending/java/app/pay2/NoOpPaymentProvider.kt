/*
 * An AntomPayController that does nothing. Every action returns at once, the card list is empty,
 * and cardId and queryCardToken give null. The pay status stays Idle and the pay type always reads
 * ANTOM, because setPayType is ignored, so callers cannot rely on a type change taking effect.
 */
package app.pay2

import android.content.Context
import app.pay3.PayChannel
import com.netease.huajia.pay_api.model.AntomCard
import com.netease.huajia.pay_api.model.PayPriceDM

internal object NoOpPaymentProvider : AntomPayController {
    private val payPriceList: List<PayPriceDM> = emptyList()

    override val antomCards: List<AntomCard> = emptyList()

    private val message: String = ""

    override fun refreshCards() {
    }

    override fun reset() {
    }

    override fun selectCard(cardId: String) {
    }

    override val cardId: String?
        get() = null

    override val payType: PayChannel
        get() = PayChannel.ANTOM

    override val payStatus: PayState
        get() = PayState.Idle

    override fun setPayType(type: PayChannel) {
    }

    /**
     * onPaySuccess is never invoked, so callers waiting on it never see completion.
     */
    override fun startAntomPay(
        context: Context,
        productId: String,
        version: String,
        agreementUrls: List<String>,
        orderId: String?,
        offerVersion: String?,
        onPaySuccess: (String) -> Unit,
    ) {
    }

    override suspend fun queryCardToken(cardId: String): String? = null

    override fun startPayOrder(
        context: Context,
        payOrderId: String?,
        onPaySuccess: (String) -> Unit,
    ) {
    }
}
