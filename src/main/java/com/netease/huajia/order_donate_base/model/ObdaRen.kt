/*
 * Holds one timeline entry decoded from JSON: a required title and a nullable creation time in
 * seconds, with sample() returning fixed values.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ObdaRen(
    @Json(name = "title") val title: String,
    @Json(name = "create_time") val createTimeSeconds: Long?,
) {
    companion object {
        fun sample(): ObdaRen {
            return ObdaRen(
                title = "超气人画师 发起补款 ¥20.5）",
                createTimeSeconds = 1745898114L,
            )
        }
    }
}
