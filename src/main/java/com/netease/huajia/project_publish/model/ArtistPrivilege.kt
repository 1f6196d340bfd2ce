/*
 * Models one artist privilege read from JSON, where id and name must be non-null strings and icon,
 * remark and style may be null. The nested style holds two optional URLs read from bg_icon_url and
 * dark_bg_icon_url, and both classes are handled by the adapter classes named after them.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistPrivilege(
    @Json(name = "id")
    val id: String,
    @Json(name = "icon")
    val iconUrl: String?,
    @Json(name = "remark")
    val remark: String?,
    @Json(name = "name")
    val name: String,
    @Json(name = "style")
    val style: ArtistPrivilegeStyle?,
) {
    @JsonClass(generateAdapter = true)
    data class ArtistPrivilegeStyle(
        @Json(name = "bg_icon_url")
        val backgroundUrl: String?,
        @Json(name = "dark_bg_icon_url")
        val darkBackgroundUrl: String?,
    )
}
