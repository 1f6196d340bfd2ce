/*
 * Carries the payload of a commission-open custom message: a required title, plus an optional
 * artist and theme, read and written by CommissionOpenMsgDataJsonAdapter.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.CommissionOpenArtist
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionOpenMsgData(
    @Json(name = "title") val title: String,
    @Json(name = "artist") val artist: CommissionOpenArtist?,
    @Json(name = "theme") val themeType: SubscribeType?,
) : CustomMessageBase()
