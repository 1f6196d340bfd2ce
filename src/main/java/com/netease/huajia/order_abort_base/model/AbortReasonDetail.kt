/*
 * Models the detail of an abort reason: an optional title and an optional list of notes, where
 * each note has a required title and content plus optional light and dark colour strings.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReasonDetail(
    @Json(name = "title") val title: String?,
    @Json(name = "note_list") val notes: List<Note>?
) {
    @JsonClass(generateAdapter = true)
    data class Note(
        @Json(name = "title") val title: String,
        @Json(name = "content") val content: String,
        @Json(name = "content_color") val contentColorHex: String?,
        @Json(name = "content_color_dark") val contentColorDarkHex: String?
    )
}
