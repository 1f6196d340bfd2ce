package app.billpay

import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayBalanceElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement

/** What BillPayViewModel tells its pay sheet: an error to show, or the channel's pay element to start. */
sealed class BillPayEvent {
    data class ErrorMessage(val message: String) : BillPayEvent()
    data class EPayBalancePay(val element: EPayBalanceElement) : BillPayEvent()
    data class EPayH5Pay(val element: EPayH5Element) : BillPayEvent()
    data class AlipayPay(val element: AlipayElement) : BillPayEvent()
    data class WeChatPay(val element: WxPayElement) : BillPayEvent()
}
