/*
 * Custom IM message of type NEW_SETTLE_ARTIST carrying a NewlySettledArtistMsgData under "data",
 * with null for the other superclass arguments.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class NewlySettledArtistMessage(
    @Json(name = "data")
    val data: NewlySettledArtistMsgData,
) : CustomMessage(CustomMessageType.NEW_SETTLE_ARTIST, null, null)
