/*
 * Chat message model of kind DEMAND_TABLE whose "data" payload defaults to null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemandTableMessage(
    @Json(name = "data")
    val data: DemandTableMsgData? = null,
) : CustomMessage(CustomMessageType.DEMAND_TABLE)
