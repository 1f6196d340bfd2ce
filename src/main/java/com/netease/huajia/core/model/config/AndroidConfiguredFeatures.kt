/*
 * Three optional Boolean feature switches from JSON config; each defaults to null when its key is
 * absent, so unset stays distinct from false.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AndroidConfiguredFeatures(
    @Json(name = "nim_logging")
    val nimLogReportingRaw: Boolean? = null,
    @Json(name = "logcat_report")
    val logcatReportingRaw: Boolean? = null,
    @Json(name = "load_server_msg")
    val loadServerMsgRaw: Boolean? = null
)
