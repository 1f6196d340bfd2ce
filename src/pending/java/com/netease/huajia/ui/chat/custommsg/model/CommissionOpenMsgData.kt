/*
 * Payload of a commission-open message: a required title, plus an optional artist and an optional
 * theme read from the "theme" key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.im_base.CommissionOpenArtist
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionOpenMsgData(
    @Json(name = "title")
    val title: String,
    @Json(name = "artist")
    val artist: CommissionOpenArtist?,
    @Json(name = "theme")
    val themeType: SubscribeType?,
) : BaseCustomMessage()
