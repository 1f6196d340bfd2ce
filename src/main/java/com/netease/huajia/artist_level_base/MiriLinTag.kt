/*
 * Describes a level tag's title, optional icon and paired light and dark colour strings, plus
 * optional detail read from the JSON key tips. The class is Parcelable and marked for a
 * Moshi-generated adapter.
 */
package com.netease.huajia.artist_level_base

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MiriLinTag(
    @Json(name = "title")
    val title: String,
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "title_color")
    val titleColorHex: String,
    @Json(name = "title_color_dark")
    val titleColorDarkHex: String,
    @Json(name = "bg_color")
    val bgColorHex: String,
    @Json(name = "bg_color_dark")
    val bgColorDarkHex: String,
    @Json(name = "border_color")
    val borderColorHex: String,
    @Json(name = "border_color_dark")
    val borderColorDarkHex: String,
    @Json(name = "tips")
    val detail: MiriLinDetail?
) : Parcelable {
    companion object {
        /**
         * Every parameter has a default, so create() with no arguments gives a tag whose icon is
         * an empty string rather than null and whose detail is null.
         */
        fun create(
            title: String = "等级标签",
            icon: String = "",
            titleColorHex: String = "#A852FB",
            titleColorDarkHex: String = "#A852FB",
            bgColorHex: String = "#50A852FB",
            bgColorDarkHex: String = "#50A852FB",
            borderColorHex: String = "#12A852FB",
            borderColorDarkHex:String = "#12A852FB",
            tips: MiriLinDetail? = null
        ): MiriLinTag {
            // Arguments are positional and must stay in constructor order; tips becomes the detail
            // property.
            return MiriLinTag(
                title,
                icon,
                titleColorHex,
                titleColorDarkHex,
                bgColorHex,
                bgColorDarkHex,
                borderColorHex,
                borderColorDarkHex,
                tips
            )
        }
    }

}
