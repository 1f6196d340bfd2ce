/*
 * Wraps CommissionRecommendData as a custom message, passing COMMISSION_RECOMMEND and two nulls to
 * the CustomMessage constructor.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionRecommendMessage(
    @Json(name = "data")
    val data: CommissionRecommendData
) : CustomMessage(
    CustomMessageType.COMMISSION_RECOMMEND, null, null
)
