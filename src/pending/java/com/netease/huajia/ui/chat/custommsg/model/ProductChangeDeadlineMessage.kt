/*
 * Wraps deadline-change data under the JSON key "data" as a CustomMessage tagged PRODUCT_DEADLINE.
 * A missing key leaves data null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductChangeDeadlineMessage(
    @Json(name = "data")
    val data: ProductChangeDeadlineMsgData? = null,
): CustomMessage(type = CustomMessageType.PRODUCT_DEADLINE)
