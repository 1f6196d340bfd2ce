/*
 * Holds one page of pinned messages. When has_more is absent from the JSON it defaults to true.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class MsgPinListPayload(
    @Json(name = "pin_list") val pinList: List<MsgPin>,
    @Json(name = "has_more") override val hasMore: Boolean = true,
) : HasMorePayload
