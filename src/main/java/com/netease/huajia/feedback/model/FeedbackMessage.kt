/*
 * Moshi-generated adapter maps one feedback message from JSON; create_time is a count of seconds,
 * and only message_type is nullable, so every other field must be present.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import feedback.vm.FeedbackType

@JsonClass(generateAdapter = true)
data class FeedbackMessage(
    @Json(name = "id")
    val id: String,

    @Json(name = "content")
    val content: String,

    @Json(name = "create_time")
    val createTsSecs: Long,

    @Json(name = "message_type")
    val type: FeedbackType?,

    @Json(name = "message_type_desc")
    val typeDescription: String,

    @Json(name = "images")
    val images: List<String>,
) {
    /**
     * Empty; it only makes extensions on FeedbackMessage.Companion possible.
     */
    companion object
}
