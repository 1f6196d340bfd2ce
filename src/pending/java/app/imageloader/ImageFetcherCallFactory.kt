/*
 * Builds image-fetch calls on either the given client or a copy with a call timeout. When
 * concurrent-request optimization is on, URLs with a cache-version key get an _hjc parameter, and
 * the first URL built for each key is reused for later requests with that key. Timed calls are
 * wrapped in CancelTrackingCall. With the optimization on, every call is wrapped in WeavedCall so
 * that same-key requests run in order.
 */
package app.imageloader

import androidx.collection.LruCache
import app.config.ext.hjcParam
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.ImageFetcherConfig
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Call.Factory wrapper that keeps the original OkHttp request API while centralizing:
 * - optional call timeout wrapping
 * - cancellation compatibility for image-loading consumers
 */
internal class ImageFetcherCallFactory(
    private val client: OkHttpClient,
) : Call.Factory {

    private val plainClient by lazy { client }

    /**
     * The timeout is read from config on first use and kept for the life of this factory.
     */
    private val timeoutClient by lazy {
        val imageFetcher = ConfigRepository.androidConfig?.imageFetcher
        val timeout = ImageFetcherConfig.Timeout.fromTimeouts(imageFetcher?.timeouts)
        client.newBuilder()
            .callTimeout(timeout, TimeUnit.MILLISECONDS)
            .build()
    }

    private val hjcUrlCache = LruCache<String, String>(128)

    private val lock = Object()

    private fun appendHjc(originalUrl: String): String {
        val hjcParam = ConfigRepository.androidConfig?.imageLoader.hjcParam()
        return if (hjcParam != null) {
            // With hjcParam 7, a/b.png becomes a/b.png?_hjc=7 and a/b.png?w=1 becomes
            // a/b.png?w=1&_hjc=7.
            val sep = if ('?' in originalUrl) '&' else '?'
            "$originalUrl${sep}_hjc=$hjcParam"
        } else {
            originalUrl
        }
    }

    override fun newCall(request: Request): Call {
        val imageFetcherConfig = ConfigRepository.androidConfig?.imageFetcher
        // Any X-HJ-No-Call-Timeout header, whatever its value, sends the request through the
        // client without the timeout.
        val useCallTimeout = ImageFetcherConfig.useCallTimeoutOrDefault(imageFetcherConfig) &&
            request.header("X-HJ-No-Call-Timeout") == null
        val originalUrl = request.url.toString()
        val legacyKey = ImageFetcherSupport.withCacheVersion(originalUrl)
        val optimizeConcurrent = ImageFetcherConfig.optimizeConcurrentRequestsOrDefault(imageFetcherConfig)
        val finalRequest = run {
            var finalUrl = originalUrl
            if (legacyKey != null && optimizeConcurrent) {
                finalUrl = appendHjc(originalUrl)
                // The lock makes lookup and insert one step, so concurrent requests for one key
                // settle on a single URL. Once the 128-entry LRU evicts a key, a fresh URL is
                // built for it.
                synchronized(lock) {
                    val cachedUrl = hjcUrlCache[legacyKey]
                    if (cachedUrl == null) {
                        hjcUrlCache.put(legacyKey, finalUrl)
                    } else {
                        finalUrl = cachedUrl
                    }
                }
            }
            if (finalUrl != originalUrl) {
                request.newBuilder().url(finalUrl).build()
            } else {
                request
            }
        }
        val call = if (useCallTimeout) {
            CancelTrackingCall(timeoutClient.newCall(finalRequest))
        } else {
            plainClient.newCall(finalRequest)
        }
        if (optimizeConcurrent) {
            // 仅对有 hjs 版本的处理考虑顺序请求
            return WeavedCall(call)
        } else return call
    }
}
