/*
 * Declares the contract for an Antom payment controller: it exposes the chosen channel, the
 * selected card, the available cards and the current PayState, and it offers calls to change the
 * selection, start payments and refresh cards.
 */
package app.pay2

import android.content.Context
import app.pay3.PayChannel
import com.netease.huajia.pay_api.model.AntomCard

interface AntomPayController {
    val payType: PayChannel
    val cardId: String?
    val antomCards: List<AntomCard>
    val payStatus: PayState

    fun setPayType(type: PayChannel)
    fun selectCard(cardId: String?)
    fun startPayOrder(context: Context, payOrderId: String, onPaySuccess: (String) -> Unit)
    fun startAntomPay(context: Context, productId: String, version: String, agreementUrls: List<String>, orderId: String, offerVersion: String, onPaySuccess: (String) -> Unit)
    fun refreshCards()
    fun reset()
    /**
     * Suspending, so it must be called from a coroutine; the nullable result lets the lookup
     * report no token.
     */
    suspend fun queryCardToken(cardId: String): String?
}
