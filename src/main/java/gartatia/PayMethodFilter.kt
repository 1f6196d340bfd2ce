/*
 * Filters pay methods down to those whose method type is one of four allowed pay channels.
 */
package gartatia

import com.netease.huajia.core.model.pay.PayMethod
import app.pay3.PayChannel

object PayMethodFilter {

    private val allowedMethods: List<PayChannel> by lazy {
        listOf(
            PayChannel.WE_CHAT,
            PayChannel.ALIPAY,
            PayChannel.E_PAY_H5,
            PayChannel.E_PAY_BALANCE
        )
    }

    /**
     * Keeps the input order and any duplicates, and drops methods of any other type.
     */
    fun List<PayMethod>.filterAllowed(): List<PayMethod> {
        return filter {
            allowedMethods.contains(it.methodType)
        }
    }
}
