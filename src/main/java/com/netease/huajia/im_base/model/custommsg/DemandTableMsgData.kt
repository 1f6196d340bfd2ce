package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 需求表消息内容
 */
@JsonClass(generateAdapter = true)
data class DemandTableMsgData(
    @Json(name = "title") val title: String?,
    @Json(name = "msg") val desc: String?,
    @Json(name = "store_order") val order: OrderInfoForMsg.ProductOrder,
    @Json(name = "url") val actionUrl: String?
) : CustomMessageBase()
