/*
 * Carries optional ProductChangeDeadlineMsgData under the "data" key in a custom message of type
 * PRODUCT_DEADLINE; absent data stays null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductChangeDeadlineMessage(
    @Json(name = "data")
    val data: ProductChangeDeadlineMsgData? = null,
) : CustomMessage(CustomMessageType.PRODUCT_DEADLINE, null, null)
