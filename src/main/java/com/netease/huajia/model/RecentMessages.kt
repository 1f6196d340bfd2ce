/*
 * Holds two optional RecentOneMessage values read from the project and inmail keys; either may be
 * null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentMessages(
    @Json(name = "project") val project: RecentOneMessage?,
    @Json(name = "inmail") val inMail: RecentOneMessage?,
)
