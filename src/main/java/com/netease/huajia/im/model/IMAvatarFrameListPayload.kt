/*
 * Wraps the list of avatar frame entries sent under user_avatar_pendant_list.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMAvatarFrameListPayload(
    @Json(name = "user_avatar_pendant_list") val avatarFrames: List<IMAvatarFrameInfo>,
)
