/*
 * Holds one login popup read from JSON: an id, a title and marked-up text taken from the "content"
 * key, each of which may be absent.
 */
package com.netease.huajia.core.model.login

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginPopupsModel(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup?,
)
