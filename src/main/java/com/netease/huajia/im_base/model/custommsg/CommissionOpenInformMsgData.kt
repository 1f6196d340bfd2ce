/*
 * Describes the commission opening announced by an inform message: its id, title, open time in
 * seconds, count range, optional skin and price images, and the artist.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen pairs this class with CommissionOpenInformMsgDataJsonAdapter; skin and
 * priceItemImages are its only nullable fields.
 */
@JsonClass(generateAdapter = true)
data class CommissionOpenInformMsgData(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "open_time")
    val openInvitedTsSeconds: Long,
    @Json(name = "min_count")
    val minCount: Int,
    @Json(name = "max_count")
    val maxCount: Int,
    @Json(name = "skin")
    val skin: PriteNexSkin?,
    @Json(name = "price_item_images")
    val priceItemImages: List<Media>?,
    @Json(name = "artist")
    val artist: BasicUser
) : CustomMessageBase()
