/*
 * A question paired with its answer, read from JSON and also Java-Serializable.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AutoReply(
    @Json(name = "question") val question: String,
    @Json(name = "answer") val answer: String,
): Serializable
