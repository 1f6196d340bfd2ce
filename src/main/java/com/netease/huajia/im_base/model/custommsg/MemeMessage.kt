/*
 * Custom IM message of type MEME whose "data" JSON object holds the meme details, with null for
 * the other superclass arguments.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class MemeMessage(
    @Json(name = "data")
    val data: MemeMsgData,
) : CustomMessage(CustomMessageType.MEME, null, null)
