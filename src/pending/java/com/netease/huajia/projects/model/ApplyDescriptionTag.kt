package com.netease.huajia.projects.model

import color.ColorParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.compose.ui.graphics.Color

@JsonClass(generateAdapter = true)
data class ApplyDescriptionTag(

    @Json(name = "desc")
    val description: String,

    @Json(name = "color")
    val colorHex: String

) {

    /**
     * Parses colorHex on every call, so a malformed string fails here rather than at
     * deserialization.
     */
    fun toColor(): Color {
        return ColorParser.parse(this.colorHex)!!
    }
}
