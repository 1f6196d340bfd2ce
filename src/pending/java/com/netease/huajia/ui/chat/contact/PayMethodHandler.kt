/*
 * Routes a chosen pay method for the negotiation bill to the matching payment path on the
 * activity.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import app.pay3.PayChannel

internal class PayMethodHandler(
    private val payloads:NegotiationPayloads,
    private val activity: ChatActivity
) {
    fun handlePayMethod(payMethod:PayMethod) {
        // Returns without doing anything when the payloads carry no bill or the bill has no id.
        val bill = payloads.payBill()?:return
        val uid = bill.billId()?:return
        when(payMethod.channel()){
            // These three channels pay by bill id, balance payment passes the whole payloads on,
            // and any other channel is ignored.
            PayChannel.WE_CHAT,PayChannel.ALIPAY,PayChannel.E_PAY_H5->{
                activity.payWithMethod(uid,payMethod.channel())
            }
            PayChannel.E_PAY_BALANCE->{
                activity.handleNegotiationBill(payloads)
            }
            else->{}
        }
    }
}
