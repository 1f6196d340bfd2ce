/*
 * Holds the payload of a DonateOrderTipMessage: desc from key msg, a nullable highlights list, and
 * donateOrderId from order_id.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DonateOrderTipMsgData(
    @Json(name = "msg")
    val desc: String,
    @Json(name = "highlights")
    val highlights: List<String>?,
    @Json(name = "order_id")
    val donateOrderId: DonateOrderId
) : CustomMessageBase()
