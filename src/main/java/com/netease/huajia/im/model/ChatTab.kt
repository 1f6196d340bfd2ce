/*
 * Describes one chat tab: a required name, plus optional icons, link and TabType.
 */
package com.netease.huajia.im.model

import app.build.Identifiable2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatTab(
    @Json(name = "name") val name: String,
    @Json(name = "icon") val icon: String?,
    @Json(name = "icon_dark") val iconDark: String?,
    @Json(name = "action_url") val actionUrl: String?,
    @Json(name = "value") val value: TabType?
) {
    /**
     * Each constant supplies the id that Identifiable2 declares, numbered 0 to 5 in declaration
     * order.
     */
    enum class TabType(override val id: Int) : Identifiable2<Int> {
        PIN(0),
        PICTURE(1),
        CHARACTER_SETTING(2),
        COOPERATION_ORDER(3),
        FILE(4),
        DRAW_DRAFT(5);
    }
}
