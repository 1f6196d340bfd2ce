/*
 * Holds a message payload: a required title and dateSecs, plus an optional artwork list and theme,
 * mapped from the JSON keys title, work_list, date and theme.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewlySettledArtistMsgData(
    @Json(name = "title") val title: String,
    @Json(name = "work_list") val artworks: List<Artwork>?,
    @Json(name = "date") val dateSecs: Long,
    @Json(name = "theme") val themeType: SubscribeType?,
): CustomMessageBase()
