/*
 * Holds the user_type number from a response, which may be null or absent.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectUserTypeResp(
    @Json(name = "user_type")
    val userType: Int?
)
