/*
 * Wraps one page of gifts from credits_gift_list together with the has_more flag that
 * HasMorePayload declares.
 */
package com.netease.huajia.welnodor.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VelvoVelListPayload(
        @Json(name = "credits_gift_list")
        val giftList: List<GiftInfo>,
        @Json(name = "has_more")
        override val hasMore: Boolean,
) : HasMorePayload
