package com.netease.huajia.artist_level_base

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MiriLinOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String,
    @Json(name = "icon")
    val icon: String,
    @Json(name = "tag")
    val tag: MiriLinTag?
) : Parcelable {
    /**
     * Fallback used when no level data is available.
     */
    companion object {
        /**
         * Builds a level with value "1", an empty icon and a tag from MiriLinTag.create() with
         * all its defaults, so that tag carries no tips.
         */
        fun createDefault(): MiriLinOption {
            return MiriLinOption(
                "认证画师",
                "1",
                "",
                MiriLinTag.create()
            )
        }
    }

}
