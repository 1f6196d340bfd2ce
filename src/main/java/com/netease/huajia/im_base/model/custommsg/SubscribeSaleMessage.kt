/*
 * Data-class message that carries a SubscribeMsgData under the JSON key data and is built with
 * CustomMessageType.SALE and two nulls.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class SubscribeSaleMessage(
    @Json(name = "data")
    val data: SubscribeMsgData
) : CustomMessage(CustomMessageType.SALE, null, null)
