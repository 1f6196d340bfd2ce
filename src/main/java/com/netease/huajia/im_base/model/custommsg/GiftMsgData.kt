/*
 * Holds the payload of a gift message, which Moshi maps from the keys msg, gift_id, status,
 * im_msg_skin and updated_data. Every property is nullable, so any key may be missing or null.
 * Skin groups image strings as light and dark pairs for the icon, the background and the bottom
 * icon. UpdatedData carries a second ReceiveStatus next to the top-level status, and both nested
 * classes are Serializable.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status.ReceiveStatus
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class GiftMsgData(
    @Json(name = "msg")
    val msg: String?,
    @Json(name = "gift_id")
    val giftId: String?,
    @Json(name = "status")
    val status: ReceiveStatus?,
    @Json(name = "im_msg_skin")
    val skin: Skin?,
    @Json(name = "updated_data")
    val updatedData: UpdatedData?
) : CustomMessageBase() {
    @JsonClass(generateAdapter = true)
    data class Skin(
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
        val bottomIconDark: String?
    ) : Serializable

    @JsonClass(generateAdapter = true)
    data class UpdatedData(
        @Json(name = "status")
        val status : ReceiveStatus?
    ) : Serializable

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
