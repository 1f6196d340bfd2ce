/*
 * Carries image-fetching settings sent by the server, with every field nullable so an absent key
 * stays null. The companion functions turn each raw field into a usable value with a built-in
 * fallback. They accept a null config as well, so callers can pass the parsed result directly. The
 * nested Timeout follows the same pattern for its millisecond values, and its call timeout falls
 * back to the read timeout.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util2.AppUtils2

/**
 * 下发的字段形如:
 * ```
 * { "optimize_concurrent_requests": bool,
 *   "timeout": { "connection": ms, "read": ms, "write": ms, "call": ms },
 *   "h2": bool,
 *   "retry_connection": bool,
 *   "event_sample_rate": float,
 *   "non_http_error_sample_rate": float,
 *   "use_call_timeout": bool,
 *   "prefetch_artworks": int }
 * ```
 */
@JsonClass(generateAdapter = true)
data class ImageFetcherConfig(
    @Json(name = "h2") val h2EnabledRaw: Boolean?,
    @Json(name = "retry_connection") val retryOnConnectionFailureRaw: Boolean?,
    @Json(name = "event_sample_rate") val eventSampleRateRaw: Float?,
    @Json(name = "use_call_timeout") val useCallTimeoutRaw: Boolean?,
    @Json(name = "optimize_concurrent_requests") val optimizeConcurrentRequestsRaw: Boolean?,
    @Json(name = "prefetch_artworks") val prefetchOnArtworksVersion: Int?,
    @Json(name = "non_http_error_sample_rate") val nonHttpErrorSampleRateRaw: Float?,
    @Json(name = "timeout") val timeouts: Timeout?,
) {

    /**
     * Nested timeout block. Each value is raw milliseconds and is used as sent, with no range
     * check.
     */
    @JsonClass(generateAdapter = true)
    data class Timeout(
        @Json(name = "connection") val connectionMillisRaw: Long?,
        @Json(name = "read") val readMillisRaw: Long?,
        @Json(name = "write") val writeMillisRaw: Long?,
        @Json(name = "call") val callMillisRaw: Long?,
    ) {
        companion object {
            /**
             * Fallbacks: 1,000 ms to connect, 20,000 ms to read and 1,500 ms to write.
             */
            private const val DEFAULT_CONNECTION_TIMEOUT_MILLIS: Long = 1_000L
            private const val DEFAULT_READ_TIMEOUT_MILLIS: Long = 20_000L
            private const val DEFAULT_WRITE_TIMEOUT_MILLIS: Long = 1_500L

            /**
             * A null Timeout and a null field both lead to the default. For example,
             * {"connection":3000} gives 3000, and an absent timeout block gives 1000.
             */
            fun connectionMillisOrDefault(timeout: Timeout?): Long =
                timeout?.connectionMillisRaw ?: DEFAULT_CONNECTION_TIMEOUT_MILLIS

            /**
             * This function also feeds callMillisOrDefault. With {"read":5000} and no call key the
             * call timeout is 5000, and with no timeout block at all it is 20000.
             */
            fun readMillisOrDefault(timeout: Timeout?): Long =
                timeout?.readMillisRaw ?: DEFAULT_READ_TIMEOUT_MILLIS

            fun writeMillisOrDefault(timeout: Timeout?): Long =
                timeout?.writeMillisRaw ?: DEFAULT_WRITE_TIMEOUT_MILLIS

            /**
             * 服务端不下发 `call` 时回落到 read.
             */
            fun callMillisOrDefault(timeout: Timeout?): Long =
                timeout?.callMillisRaw ?: readMillisOrDefault(timeout)
        }
    }

    /**
     * Each Boolean switch defaults to true when the config or the field is missing.
     */
    companion object {
        fun h2EnabledOrDefault(config: ImageFetcherConfig?): Boolean =
            config?.h2EnabledRaw ?: true

        fun retryOnConnectionFailureOrDefault(config: ImageFetcherConfig?): Boolean =
            config?.retryOnConnectionFailureRaw ?: true

        fun useCallTimeoutOrDefault(config: ImageFetcherConfig?): Boolean =
            config?.useCallTimeoutRaw ?: true

        fun optimizeConcurrentRequestsOrDefault(config: ImageFetcherConfig?): Boolean =
            config?.optimizeConcurrentRequestsRaw ?: true

        /**
         * Sample rate fallbacks are 0.1 for events and 0.125 for non-HTTP errors. A value that is
         * sent is returned unclamped.
         */
        fun eventSampleRateOrDefault(config: ImageFetcherConfig?): Float =
            config?.eventSampleRateRaw ?: 0.1f

        fun nonHttpErrorSampleRateOrDefault(config: ImageFetcherConfig?): Float =
            config?.nonHttpErrorSampleRateRaw ?: 0.125f

        /**
         * `prefetch_artworks` 是版本号 (int): 不高于当前客户端 versionCode 时允许预取.
         * 漏传时按当前 versionCode 处理, 即放行.
         */
        fun isPrefetchOnArtworksWithinLimit(config: ImageFetcherConfig?): Boolean {
            // Example: with versionCode 125, prefetch_artworks 120 passes, 125 passes and 130 is
            // rejected.
            val threshold = config?.prefetchOnArtworksVersion ?: AppUtils2.getVersionCode()
            return threshold <= AppUtils2.getVersionCode()
        }
    }
}
