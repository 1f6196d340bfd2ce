/*
 * Chat message carrying an artwork payload, created with the ARTWORK type and no fallback or
 * control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ArtworkMessage(
    @Json(name = "data")
    val data: ArtworkMsgData,
) : CustomMessage(type = CustomMessageType.ARTWORK, fallback = null, control = null)
