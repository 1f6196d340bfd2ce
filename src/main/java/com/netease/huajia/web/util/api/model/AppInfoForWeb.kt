package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 提供给网页的app信息
 */
@JsonClass(generateAdapter = true)
data class AppInfoForWeb(
    // 通知栏高度
    @Json(name = "status_bar_height") val statusBarHeight: Int? = null,
    // 顶部App导航栏高度
    @Json(name = "top_bar_height") val topBarHeight: Int? = null,
    // 屏幕宽度
    @Json(name = "screen_width") val screenWidth: Int? = null,
    // 底部bar高度
    @Json(name = "navigation_bar_height") val navigationBarHeight: Int? = null,
    // 图片base64
    @Json(name = "img_base64") val imgBase64: String? = null,
    // 图片url
    @Json(name = "img_url") val imgUrl: String? = null,
    @Json(name = "img_width") val imgWidth: Int? = null,
    @Json(name = "img_height") val imgHeight: Int? = null,
    @Json(name = "img_size") val imgSize: Long? = null,
    @Json(name = "img_type") val imgType: String? = null,
)
