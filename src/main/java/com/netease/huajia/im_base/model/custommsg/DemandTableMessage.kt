package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

/**
 * 需求表
 */
@JsonClass(generateAdapter = true)
data class DemandTableMessage(
    @Json(name = "data") val data: DemandTableMsgData? = null
): CustomMessage(
    type = CustomMessageType.DEMAND_TABLE,
    fallback = null,
    control = null
)
