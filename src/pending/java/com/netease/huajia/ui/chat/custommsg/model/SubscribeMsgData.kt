/*
 * Holds a subscription notice's payload for Moshi: a required title, user and product (JSON key
 * "goods"), plus a nullable theme type. It extends BaseCustomMessage.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscribeMsgData(
    @Json(name = "title")
    val title: String,
    @Json(name = "user")
    val user: BasicUser,
    @Json(name = "goods")
    val productForMsg: ProductForMsg,
    @Json(name = "theme")
    val themeType: SubscribeType?
) : BaseCustomMessage()
