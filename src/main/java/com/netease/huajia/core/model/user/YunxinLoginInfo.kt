/*
 * Holds the accid and the optional token that SessionJsonAdapter reads from the yunxin key.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YunxinLoginInfo(
    @Json(name = "accid")
    val accid: String,
    @Json(name = "token")
    val token: String?,
)
