/*
 * Holds a demand-table payload. JSON "msg" maps to desc and "url" maps to actionUrl, and order is
 * the only property that cannot be null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemandTableMsgData(
    @Json(name = "title") val title: String?,
    @Json(name = "msg") val desc: String?,
    @Json(name = "store_order") val order: OrderInfoForMsg.ProductOrder,
    @Json(name = "url") val actionUrl: String?,
): BaseCustomMessage()
