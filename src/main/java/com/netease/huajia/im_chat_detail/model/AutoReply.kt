/*
 * Holds one question-and-answer pair read from the JSON fields question and answer, both non-null
 * strings.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AutoReply(
    @Json(name = "question")
    val question: String,
    @Json(name = "answer")
    val answer: String
):Serializable
