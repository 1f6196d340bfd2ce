/*
 * Wraps a response with a required user detail and optional extra data, whose only field comes
 * from "avatar_pendant_setting_url".
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDetailResp(
    @Json(name = "user") val user: UserDetail,
    @Json(name = "extra") val extra: Extra?
) {
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "avatar_pendant_setting_url") val decorateSettingUrl: String?
    )
}
