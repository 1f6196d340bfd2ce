/*
 * Describes chat configuration received as JSON. It holds optional emoji, audit and theme settings
 * and a required list of chat tabs. Each tab has a name, optional icons, an action URL and a tab
 * type.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.im_base.SubscribeTheme

import identity.BaseMessage

@JsonClass(generateAdapter = true)
data class ChatConfigPayload(
  @Json(name = "emoji")
  val emojiConfig: EmojiConfig?,
  @Json(name = "audit")
  val auditConfig: AuditConfig?,
  @Json(name = "tab")
  val tab: List<ChatTab>,
  @Json(name = "themes")
  val themes: List<SubscribeTheme>?
) {
  @JsonClass(generateAdapter = true)
  data class ChatTab(
    @Json(name = "name")
    val name: String,
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "icon_dark")
    val iconDark: String?,
    @Json(name = "action_url")
    val actionUrl: String?,
    @Json(name = "value")
    val value: ChatTabType?
  ) {
    /**
     * Each constant's typeId equals its declaration position, from PIN at 0 to DRAW_DRAFT at 5,
     * and getId returns it.
     */
    enum class ChatTabType(private val typeId: Int) : BaseMessage<Int> {
      PIN(0), PICTURE(1), CHARACTER_SETTING(2), COOPERATION_ORDER(3),
      FILE(4), DRAW_DRAFT(5); // 草稿

      override fun getId(): Int = typeId
    }
  }
}
