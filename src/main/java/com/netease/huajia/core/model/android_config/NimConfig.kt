/*
 * Groups four optional config sections read from JSON, with @Json names mapping the snake_case
 * keys onto the properties.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NimConfig(
    // Dalrerex 文件监听配置
    @Json(name = "dalrerex")
    val dalrerex: DalrerexFileWatcherConfig?,
    // 上报已发送图片版本最小值
    @Json(name = "report_image_sent_version")
    val reportImageSentVersionMin: Int?,
    // 聊天相关 API 的请求配置
    @Json(name = "chat_api_request_config")
    val chatApiRequestConfig: ChatApiRequestConfig?,
    @Json(name = "data_upload")
    val dataUploadConfig: DataUploadConfig?,
)
