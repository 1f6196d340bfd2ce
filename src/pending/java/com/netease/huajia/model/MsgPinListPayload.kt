/*
 * One page of pinned messages; hasMore defaults to true when the has_more key is absent.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import paging.HasMore

@JsonClass(generateAdapter = true)
data class MsgPinListPayload(
    @Json(name = "pin_list") val pinList: List<MsgPin>,
    @Json(name = "has_more") override val hasMore: Boolean = true,
) : HasMore
