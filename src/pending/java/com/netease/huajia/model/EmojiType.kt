/*
 * Describes one emoji category. name, category and icon are required, and the creator (key "user")
 * and url may be null. The class also serves as a MessageAdapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_chat_detail.ui.MessageAdapter

@JsonClass(generateAdapter = true)
data class EmojiType(
    @Json(name = "name") val name: String,
    @Json(name = "category") val category: String,
    @Json(name = "icon") val icon: String,
    @Json(name = "user") val creator: BasicUser?,
    @Json(name = "url") val url: String?
) : MessageAdapter
