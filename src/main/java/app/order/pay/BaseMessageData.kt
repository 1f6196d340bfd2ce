package app.order.pay

import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement

/**
 * What OrderPayViewModel tells the pay screen: a message to show, the channel's pay element to start, the balance
 * amount to check before paying from the balance, or the paid order's result to hand back. Held by no file: written
 * from the view model's, the pay screen's and its dialogs' calls.
 */
sealed class BaseMessageData {
    data class Message(val message: String) : BaseMessageData()
    data class EPayH5(val element: EPayH5Element) : BaseMessageData()
    data class WxPay(val element: WxPayElement) : BaseMessageData()
    data class Alipay(val element: AlipayElement) : BaseMessageData()
    data class PayBalance(val amountCents: Long) : BaseMessageData()
    object ShowPayResult : BaseMessageData()
}
