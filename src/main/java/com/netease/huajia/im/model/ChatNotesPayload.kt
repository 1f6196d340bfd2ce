/*
 * Wraps the list of ChatNote entries found under key "note_list".
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatNotesPayload(
    @Json(name = "note_list") val imNotes: List<ChatNote>
)
