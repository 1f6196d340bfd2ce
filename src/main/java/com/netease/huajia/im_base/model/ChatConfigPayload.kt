/*
 * Groups the chat settings that arrive in one JSON payload, each field taken from the snake_case
 * key in its annotation and parsed by ChatConfigPayloadJsonAdapter. Only tabs is required and
 * non-null, and every other field may be missing or null, so callers must handle each one being
 * absent.
 */
package com.netease.huajia.im_base.model

import com.netease.huajia.im.model.ChatTab
import com.netease.huajia.im.model.IMTranslatorConfig
import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.im_base.anim.AnimationTriggerRule
import com.netease.huajia.im_base.model.emoji.EmojiConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatConfigPayload(
    @Json(name = "emoji") val emojiConfig: EmojiConfig?,
    @Json(name = "audit") val auditConfig: AuditConfig?,
    @Json(name = "tab") val tabs: List<ChatTab>,
    @Json(name = "themes") val themes: List<SubscribeTheme>?,
    @Json(name = "auto_trans") val translatorConfig: IMTranslatorConfig?,
    @Json(name = "vip_center_link") val vipCenterLink: String?,
    @Json(name = "animation_rules") val animationRules: List<AnimationTriggerRule>?,
)
