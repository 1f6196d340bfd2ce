/*
 * Moshi-serialized draft entry of an id and a name, with an unserialized selection flag and a
 * cover-path lookup.
 */
package com.netease.huajia.draw_base.model

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import draft2.DraftStorage

@JsonClass(generateAdapter = true)
data class DrawDraft(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String
) {
    /**
     * Lies outside the primary constructor, so the data class's equals, hashCode and copy ignore
     * it.
     */
    @Transient
    var selected: Boolean = false

    /**
     * Returns an empty string when DraftStorage reports no cover file for this id.
     */
    fun resolvePath(context: Context): String {
        return DraftStorage(context, id).coverFile?.absolutePath ?: ""
    }
}
