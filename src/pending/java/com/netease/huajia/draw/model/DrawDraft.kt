/*
 * Draft entry built from a JSON id and name. The transient selected flag and the DraftDisplay
 * holder are not serialized and do not count toward data-class equality.
 */
package com.netease.huajia.draw.model

import app.Shared
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import draft.DraftDisplay

@JsonClass(generateAdapter = true)
data class DrawDraft(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String
) {
    @Transient
    var selected: Boolean = false

    @Transient
    private val draftHolder = DraftDisplay(Shared.context(), id)

    /**
     * Falls back to an empty string when label() returns null.
     */
    val displayName: String
        get() {
            return draftHolder.label() ?: ""
        }
}
