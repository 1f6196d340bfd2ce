/*
 * Config payload with a required agreement and version, plus optional lists of WebView trusted
 * configs and domain strings, read from the JSON keys agreement, webview_whitelist, dm_domains and
 * version.
 */
package com.netease.huajia.core.network.response.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.config.VersionConfig
import com.netease.huajia.core.model.config.WebViewTrustedConfig
import com.netease.huajia.core.model.config.drawmarket.DrawMarketAgreementConfig

@JsonClass(generateAdapter = true)
data class DrawMarketConfigPayload(
    @Json(name = "agreement") val agreement: DrawMarketAgreementConfig,
    @Json(name = "webview_whitelist") val webViewOldJsWhitelistSites: List<WebViewTrustedConfig>?,
    @Json(name = "dm_domains") val domains: List<String>?,
    @Json(name = "version") val version: VersionConfig
)
