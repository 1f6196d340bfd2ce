/*
 * Resolves web-view settings from a possibly absent WebConfig, falling back to built-in defaults
 * when the config or a field is null. resolveWebApiType checks the app's base URL and configured
 * domains first, then the JS-API site rules from getJsApiDomains. The other helpers pick lifecycle
 * events, file chooser specs and feature flags.
 */
package com.netease.huajia.core.model.android_config

import app.ext2.toRegexLogged
import app.network.PathProvider
import app.repository2.ConfigRepository
import app.util2.AppUtils2
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Defaults apply only when webConfig or jsApiDomainsRaw is null; a config whose life list is empty
 * is dropped, since any on an empty list is false.
 */
fun getJsApiDomains(webConfig: WebConfig?): List<WebConfig.WebApi> {
    val configs = webConfig?.jsApiDomainsRaw ?: listOf(
        WebConfig.WebApi(
            sites = listOf(
                "https://[^-/]*-artist-[a-z0-9]*-front[a-z0-9]*\\.webapp\\.easebar\\.com(/.*)?",
                "https://draw\\.market(/.*)?"
            ),
            domain = WebConfig.WebDomain.HUAJIA,
            apiPatternsRaw = listOf(".*")
        ),
        WebConfig.WebApi(
            sites = listOf(
                "https://([^/]+\\.)?epay\\.163\\.com(/.*)?"
            ),
            domain = WebConfig.WebDomain.EPAY,
            apiPatternsRaw = listOf(
                "close_page"
            )
        ),
    )
    // 仅保留未配置生效期，或至少有一个生效期匹配的配置
    return configs.filter { config ->
        config.life?.any { it.isActive() } ?: true
    }
}

fun getPauseOn(lifeCycle: WebConfig.LifeCycle?): WebConfig.LifeCycleEvent {
    return lifeCycle?.pauseOnRaw ?: WebConfig.LifeCycleEvent.STOP
}

fun getResumeOn(lifeCycle: WebConfig.LifeCycle?): WebConfig.LifeCycleEvent {
    return lifeCycle?.resumeOnRaw ?: WebConfig.LifeCycleEvent.START
}

fun resolveWebApiType(webConfig: WebConfig?, url: String?, api: String): WebConfig.WebDomain? {
    if (url.isNullOrBlank()) return null

    // 华佳主域名
    val huajiaBaseUrl = PathProvider.instance.baseUrl
    // The "/" suffix keeps a URL such as base + "x" from counting as the base domain.
    if (url == huajiaBaseUrl || url.startsWith("$huajiaBaseUrl/")) {
        return WebConfig.WebDomain.HUAJIA
    }

    // 提取 url 的 host
    val parsedUrl = url.toHttpUrlOrNull()
    val host = parsedUrl?.host

    // 检查 host 是否等于某个华佳域名，或者是其子域名
    val isHuajiaSite = ConfigRepository.appConfig.config.domains.any { domain ->
        host == domain || host?.endsWith(".$domain") == true
    }

    if (isHuajiaSite) {
        return WebConfig.WebDomain.HUAJIA
    }

    // 如果没有获取到配置，直接返回
    if (webConfig == null) return null

    // 按远程配置匹配 url 与 api
    return getJsApiDomains(webConfig).firstNotNullOfOrNull { apiConfig ->

        val isMatch = apiConfig.parsedSites.any {
            it.matches(url) && apiConfig.parsedApis.any { parsedApi -> parsedApi.matches(api) }
        }

        if (isMatch) apiConfig.domain else null
    }
}

/**
 * 匹配指定 URL 对应的文件选择器配置。
 *
 * @return first = 是否匹配，second = 匹配到的文件扩展名（未匹配时为 null）。
 */
fun WebConfig.FileChooser?.matchFileChooser(url: String): Pair<Boolean, List<String>?> {
    val specs = this?.specs ?: WebConfig.FileChooser.defaultSpecs
    // The first matching spec wins; patterns for which toRegexLogged gives null are skipped.
    for (spec in specs) {
        spec.sitePatterns.forEach { pattern ->
            if (pattern.toRegexLogged()?.matches(url) == true) {
                return true to spec.additionalMimeTypes
            }
        }
    }
    return false to null
}

fun WebConfig?.isFileAccessAllowed(): Boolean {
    // The fallback is one below the current version code, so file access is denied unless
    // configured; with code 120, a maximum of 120 allows access and 119 does not.
    val version = this?.maxFileAccessAllowedVersion
        ?: (AppUtils2.getVersionCode() - 1)
    return version >= AppUtils2.getVersionCode()
}

fun WebConfig?.isH5FaceVerifyEnabled(): Boolean {
    // Enabled unless the config explicitly sets false.
    return this?.h5FaceVerifyEnabledRaw ?: true
}
