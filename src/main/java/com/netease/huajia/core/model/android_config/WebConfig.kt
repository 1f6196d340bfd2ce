/*
 * Describes a web-view configuration decoded from JSON through Moshi adapters. It covers which
 * pages may call which script APIs, which parameters to inject as cookies, file-chooser rules, a
 * file-access version limit, a face-verification switch and lifecycle hooks. Every top-level field
 * is nullable, so a payload lacking a key still decodes and callers must supply their own
 * fallback. Nested types turn raw pattern strings into Regex lists lazily, on first read, dropping
 * any pattern for which toRegexLogged returns null. Each enum exposes a lowercase string through
 * id, and CookieInjector matches its patterns against the WebviewParam ids.
 */
package com.netease.huajia.core.model.android_config

import app.build.Identifiable2
import app.ext2.toRegexLogged
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebConfig(
    @Json(name = "js_api.2")
    val jsApiDomainsRaw: List<WebApi>?,
    @Json(name = "cookie")
    val cookieInjector: List<CookieInjector>?,
    @Json(name = "file_chooser")
    val fileChooser: FileChooser?,
    @Json(name = "file_access_max_v")
    val maxFileAccessAllowedVersion: Int?,
    @Json(name = "h5_face_enabled")
    val h5FaceVerifyEnabledRaw: Boolean?,
    @Json(name = "life_cycle")
    val lifeCycle: LifeCycle?,
) {
    @JsonClass(generateAdapter = true)
    data class FileChooser(
        @Json(name = "specs")
        val specs: List<Spec>? = null,
    ) {
        companion object {
            /**
             * Built-in spec list, created once on first access and shared by all callers; the
             * patterns escape dots so they match literal host names, and one pattern also accepts
             * an optional subdomain prefix.
             */
            val defaultSpecs: List<Spec> by lazy {
                listOf(
                    Spec(
                        sitePatterns = listOf(
                            "https://password\\.corp\\.example/auth/.*",
                            "https://id\\.corp\\.example/.*",
                            "https://([^/]*\\.)?pay\\.corp\\.example/.*",
                            "https://app\\.corp\\.example/.*",
                        ),
                        additionalMimeTypes = listOf(
                            "image/*"
                        ),
                    )
                )
            }
        }

        /**
         * One file-chooser rule: sites is required by its non-null type, while mime_types may be
         * absent and then stays null.
         */
        @JsonClass(generateAdapter = true)
        data class Spec(
            @Json(name = "sites")
            val sitePatterns: List<String>,
            @Json(name = "mime_types")
            val additionalMimeTypes: List<String>?,
        )
    }

    @JsonClass(generateAdapter = true)
    data class LifeCycle(
        @Json(name = "pause")
        val pauseOnRaw: LifeCycleEvent?,
        @Json(name = "resume")
        val resumeOnRaw: LifeCycleEvent?,
    )

    /**
     * States that LifeCycle can name as its pause or resume trigger.
     */
    enum class LifeCycleEvent(private val value: String) : Identifiable2<String> {
        START("start"),
        RESUME("resume"),
        PAUSE("pause"),
        STOP("stop");

        override val id: String
            get() = value
    }

    @JsonClass(generateAdapter = true)
    data class WebApi(
        @Json(name = "sites")
        val sites: List<String>,
        @Json(name = "domain")
        val domain: WebDomain?,
        @Json(name = "apis")
        val apiPatternsRaw: List<String>,
        @Json(name = "life")
        val life: List<LifeSpanConfig>? = null,
    ) {
        // Patterns that fail to compile are skipped
        val parsedSites: List<Regex> by lazy {
            // Compiled once per instance on first read, keeping the order of sites; e.g. three
            // entries with one bad pattern give a list of two Regex objects.
            buildList {
                for (raw in sites) {
                    val s = raw.toRegexLogged() ?: continue
                    add(s)
                }
            }
        }

        /**
         * Same lazy filtering as parsedSites, applied to apiPatternsRaw.
         */
        val parsedApis: List<Regex> by lazy {
            buildList {
                for (raw in apiPatternsRaw) {
                    val ap = raw.toRegexLogged() ?: continue
                    add(ap)
                }
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class CookieInjector(
        @Json(name = "site")
        val sites: List<String>,
        @Json(name = "cookie_keys")
        val cookiePatterns: List<String>,
    ) {
        /**
         * Lists every WebviewParam whose id fully matches at least one pattern, in enum order; the
         * break stops at the first hit, so no param is added twice. Example: the pattern
         * webview_app_.* selects WEBVIEW_APP_VERSION, WEBVIEW_APP_VERSION_NAME and
         * WEBVIEW_APP_LOCALE.
         */
        val matchingCookies: List<WebviewParam> by lazy {
            buildList {
                for (cookie in WebviewParam.entries) {
                    for (p in cookiePatterns) {
                        val r = p.toRegexLogged() ?: continue
                        val matching = cookie.id matches r
                        if (matching) {
                            add(cookie)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Parameters a CookieInjector can select; their id strings are the text that cookie patterns
     * are matched against.
     */
    enum class WebviewParam(private val value: String) : Identifiable2<String> {
        WEBVIEW_FROM("webview_from"),
        WEBVIEW_APP_VERSION("webview_app_version"),
        WEBVIEW_APP_VERSION_NAME("webview_app_version_name"),
        WEBVIEW_DEVICE_ID("webview_device_id"),
        WEBVIEW_APP_LOCALE("webview_app_locale");

        override val id: String
            get() = value
    }

    /**
     * Domain tag that a WebApi entry may carry.
     */
    enum class WebDomain(private val value: String) : Identifiable2<String> {
        HUAJIA("huajia"),
        EPAY("epay"),
        COMMON("common");

        override val id: String
            get() = value
    }
}
