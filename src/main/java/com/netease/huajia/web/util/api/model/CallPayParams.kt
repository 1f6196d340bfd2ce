package com.netease.huajia.web.util.api.model

import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.pay3.PayChannel

/**
 * 调用支付相关三方app所需参数
 */
@JsonClass(generateAdapter = true)
data class CallPayParams(

    @Json(name = "pay_method")
    val payMethodType: PayChannel?,

    @Json(name = "wx_pay_resp")
    val wxPayElement: WxPayElement?,

    @Json(name = "alipay_pay_resp")
    val aliPayElement: AlipayElement?,

    @Json(name = "front_pay_resp")
    val ePayH5Element: EPayH5Element?,

    @Json(name = "wallet_pay_resp")
    val ePayBalanceH5Element: EPayH5Element?

)
