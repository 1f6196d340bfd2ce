/*
 * Holds two nullable status-polling settings, a maximum attempt count and a delay in milliseconds,
 * each bound to a snake_case JSON key.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AntomPayConfig(
    // 状态查询最大轮询次数
    @Json(name = "check_status_max_attempts")
    val checkStatusMaxAttemptsRaw: Int?,

    // 状态查询轮询间隔（毫秒）
    @Json(name = "check_status_delay_ms")
    val checkStatusDelayMsRaw : Long?,
)
