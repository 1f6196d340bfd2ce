/*
 * Wraps one nullable string taken from the JSON key app_config, with a generated Moshi adapter.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AndroidConfigPayload(
    @Json(name = "app_config")
    val appConfig: String?,
)
