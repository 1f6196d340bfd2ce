/*
 * Lists the outcomes a payment flow can emit: nothing yet, a toast message, or a hand-off to
 * Alipay, WeChat, the EPay web page or EPay balance payment.
 */
package negotiation

import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement

internal sealed interface PayEvent {
    object Idle : PayEvent

    data class SendToast(val msg: String) : PayEvent

    data class RouteAlipayEvent(val payElement: AlipayElement) : PayEvent

    data class RouteWeChatEvent(val payElement: WxPayElement) : PayEvent

    data class RouteEPayHtmlEvent(
        val element: EPayH5Element,
        val selectedBankCardId: String?,
    ) : PayEvent

    /**
     * The amount is held in whole cents as a Long.
     */
    data class EPayBalancePayEvent(
        val payOrderId: String,
        val payAmountCents: Long,
    ) : PayEvent
}
