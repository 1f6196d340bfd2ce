/*
 * Wraps an optional words object holding the SensitiveWordsDM lists.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SensitiveWordsPayloadDM(
    @Json(name = "words")
    val words: SensitiveWordsDM?
)
