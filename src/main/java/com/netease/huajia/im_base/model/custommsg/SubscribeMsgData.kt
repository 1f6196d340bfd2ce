/*
 * Data for a subscription message: title, user and product (JSON key goods) are required, while
 * theme and come_from may be null.
 */
package com.netease.huajia.im_base.model.custommsg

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
    val themeType: SubscribeType?,
    @Json(name = "come_from")
    val pageReferer: String?,
): CustomMessageBase()
