/*
 * Carries one page of closet entries from showcase_list plus has_more, which fulfils
 * HasMorePayload's hasMore.
 */
package com.netease.huajia.closet_base.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetListPayload(
    @Json(name = "showcase_list") val closetList: List<ClosetItemForList>,
    @Json(name = "has_more") override val hasMore: Boolean
): HasMorePayload
