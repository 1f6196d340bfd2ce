/*
 * Pairs an account id, read from key accid, with an optional avatar_pendant string.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMAvatarFrameInfo(
    @Json(name = "accid") val nimAccountId: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
)
