/*
 * Response body with a required app config and an optional list of publish view item configs, read
 * from the JSON keys config and publish_controls.
 */
package com.netease.huajia.core.network.response.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.config.AppConfig
import com.netease.huajia.core.model.config.PublishViewItemConfig

@JsonClass(generateAdapter = true)
data class AppConfigResp(
    @Json(name = "config") val config: AppConfig,
    @Json(name = "publish_controls") val publishViewConfig: List<PublishViewItemConfig>?,
)
