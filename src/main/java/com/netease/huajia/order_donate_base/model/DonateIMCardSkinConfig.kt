/*
 * Carries the skin of a donation chat card: icon, background and bottom-icon strings, each with a
 * dark counterpart, plus cover content, all optional. It is Parcelable and has a Moshi-generated
 * JSON adapter.
 */
package com.netease.huajia.order_donate_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class DonateIMCardSkinConfig(
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "icon_dark")
    val iconDark: String?,
    @Json(name = "bg_url")
    val bgUrl: String?,
    @Json(name = "bg_url_dark")
    val bgUrlDark: String?,
    @Json(name = "bottom_icon")
    val bottomIcon: String?,
    @Json(name = "bottom_icon_dark")
    val bottomIconDark: String?,
    @Json(name = "cover_content")
    val coverContent: String?
) : Parcelable {
    companion object
}
