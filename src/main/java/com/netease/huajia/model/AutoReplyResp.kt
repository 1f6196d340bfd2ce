/*
 * The list of auto-replies found under the JSON key questions; also Java-Serializable.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AutoReplyResp(
    @Json(name = "questions") val autoReply: List<AutoReply>
): Serializable
