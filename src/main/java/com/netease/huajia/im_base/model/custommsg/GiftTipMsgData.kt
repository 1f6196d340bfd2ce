/*
 * Holds the gift tip payload and builds its display text, which depends on whether the logged-in
 * account sent the gift.
 */
package com.netease.huajia.im_base.model.custommsg

import app.repository2.LoginManager
import android.content.Context
import color.ColorParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.R.string as StringRes

@JsonClass(generateAdapter = true)
data class GiftTipMsgData(
    @Json(name = "msg") val msg: String?,

    @Json(name = "gift_id") val giftId: String?,
    @Json(name = "highlight_color") val highlightColorHex: String?,
    @Json(name = "icon") val icon: String?,
    @Json(name = "receiver") val recipient: UserInfo?,
    @Json(name = "sender") val sender: UserInfo?,
) : CustomMessageBase() {
    /**
     * Parsed once at construction from highlightColorHex. It has no JSON key, so the adapter
     * neither reads nor writes it.
     */
    val highlightColor = ColorParser.parseColorOrNull(highlightColorHex)

    fun getDisplayText(context: Context) =
        if (LoginManager.matchesAccount(uid = sender?.uid)) {
            context.getString(
                StringRes.giftTipSent,
                recipient?.name.orEmpty()
            )
        } else {
            context.getString(
                StringRes.giftTipReceived,
                sender?.name.orEmpty()
            )
        }

    @JsonClass(generateAdapter = true)
    data class UserInfo(
        @Json(name = "uid") val uid: String?,
        @Json(name = "name") val name: String?,
    )
}
