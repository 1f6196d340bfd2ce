/*
 * A user reference inside a sub-comment: uid and display name, both required strings.
 */
package com.netease.huajia.model.postcomment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserForPostSubComment(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
)
