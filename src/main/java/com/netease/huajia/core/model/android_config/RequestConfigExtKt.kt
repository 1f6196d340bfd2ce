/*
 * Reads request-related switches and values from a possibly null RequestConfig, with defaults. The
 * isNetworkErrorReporting and isRequestError getters are version gates: a feature is on when its
 * configured version is at or below the installed version code. A null config or null version
 * counts as on. The remaining getters return the raw field if it is set, and otherwise a fixed
 * default.
 */
package com.netease.huajia.core.model.android_config

import app.util2.AppUtils2

val RequestConfig?.isNetworkErrorReporting: Boolean
    get() {
        // For example, a configured 200 with installed 150 gives false, and a configured 100 gives
        // true. A null value becomes current <= current, which is true.
        return (this?.networkErrorReportVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
    }

val RequestConfig?.networkErrorReportingSample: Float
    get() {
        this?.run {
            val local = networkErrorReportSampleRateRaw
            if (local != null) return local
        }
        return 0.125f
    }

val RequestConfig?.isPagingFilteredEmptyDataRetry: Boolean
    get() {
        this?.run {
            val local = pagingFilteredEmptyDataRetryRaw
            if (local != null) return local
        }
        return true
    }

val RequestConfig?.pagingFilteredEmptyDataRetryTimesMax: Int
    get() {
        this?.run {
            val local = pagingFilteredEmptyDataRetryTimesMaxRaw
            if (local != null) return local
        }
        return 10
    }


val RequestConfig?.isRequestErrorEnabled: Boolean
    get() {
        return (this?.requestErrorEnabledVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
    }

val RequestConfig?.isRequestErrorEnabledForParsedNon200: Boolean
    get() {
        return (this?.requestErrorEnabledForParsedNon200Version ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
    }

val RequestConfig?.isRequestErrorWithQueryEnabled: Boolean
    get() {
        return (this?.requestErrorWithQueryVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
    }

val RequestConfig?.rewriteUrls: List<RequestConfig.ConfigItem>
    get() {
        this?.run {
            // A configured empty list is returned as is, so it replaces the default rather than
            // falling back to it.
            imageConfig?.rewriteUrlsRaw?.let { return it }
        }
        return listOf(
            RequestConfig.ConfigItem(
                pattern = """^https://nim-nosdn\.netease\.im/""",
                replacement = "https://media-cdn.example/",
                null,
            )
        )
    }
