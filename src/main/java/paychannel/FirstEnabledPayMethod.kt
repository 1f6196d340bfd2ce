package paychannel

import com.netease.huajia.core.model.pay.PayMethod

/** The pay method selected on opening: the first that is valid and of a channel the app knows. */
fun firstEnabledPayMethod(payMethods: List<PayMethod>): PayMethod? = payMethods.firstOrNull { it.valid != false && it.methodType != null }
