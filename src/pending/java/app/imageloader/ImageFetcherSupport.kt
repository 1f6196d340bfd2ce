/*
 * Builds the shared HTTP client used to fetch images, and rewrites image URLs so cached copies
 * carry a version marker. The client is created once, on the first getClientBuilder call, from the
 * Android config present at that moment, and is then wrapped in ImageCallFactory. Later config
 * changes do not reach the client. withCacheVersion reads the config on every call and uses a
 * lazily compiled regex for expire and sign parameters.
 */
package app.imageloader

import app.config.ext.getCacheVersion
import app.config.ext.shouldStripSignature
import app.image2.LoadingScene
import app.repository2.ConfigRepository
import app.storage2.CacheDirectory
import com.netease.huajia.core.model.android_config.ImageFetcherConfig
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Call

private val fetcherLazy = lazy {
    val fetcherConfig = ConfigRepository.getAndroidConfig()?.imageFetcher
    val timeouts = fetcherConfig?.timeouts

    OkHttpClient.Builder()
        .connectionPool(
            ConnectionPool(3, 3, TimeUnit.SECONDS)
        )
        .dispatcher(
            Dispatcher(
                ThreadPoolExecutor(
                    4, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                    SynchronousQueue(),
                    newThreadFactory("OkHttp - HuaJia ImageFetcher Dispatcher", false)
                )
            )
        )
        .a(ConfigRewriteInterceptor())
        .T(
            ImageFetcherConfig.retryOnConnectionFailureOrDefault(
                config = fetcherConfig
            )
        )
        .protocols(
            if (
                ImageFetcherConfig.h2EnabledOrDefault(
                    config = ConfigRepository.getAndroidConfig()?.imageFetcher
                )
            ) {
                // OkHttp requires HTTP/1.1 in the protocol list, so it stays as the fallback when
                // HTTP/2 is enabled.
                listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)
            } else {
                listOf(Protocol.HTTP_1_1)
            }
        )
        .e(
            ImageFetcherConfig.Timeout.connectionMillisOrDefault(timeouts),
            TimeUnit.MILLISECONDS
        )
        .W(
            ImageFetcherConfig.Timeout.writeMillisOrDefault(timeouts),
            TimeUnit.MILLISECONDS
        )
        .S(
            ImageFetcherConfig.Timeout.readMillisOrDefault(timeouts),
            TimeUnit.MILLISECONDS
        )
        .cache(
            Cache(
                CacheDirectory.COIL_OKHTTP.dir,
                CacheDirectory.COIL_OKHTTP.size,
            )
        )
        .build()
        .let {
            // The finished client is wrapped, and getClientBuilder casts this wrapper to Call.Factory;
            // changing the wrapper type breaks that cast at runtime.
            ImageCallFactory(it)
        }
}

fun withCacheVersion(url: String): String? {
    if (!url.startsWith(prefix = "https://")) {
        return null
    }
    val config = ConfigRepository.getAndroidConfig()?.imageLoader
    val loadUrl = LoadingScene.normalizeUrl(url)
    val baseUrl = if (shouldStripSignature(config)) {
        loadUrl.replace(getExpireRegex(), "")
    } else {
        loadUrl
    }
    val separator = if (baseUrl.contains(char = '?')) '&' else '?'
    val cacheVersion = getCacheVersion(config)
    return "$baseUrl${separator}_cache_version=$cacheVersion"
}

private fun getExpireRegex() = expireRegexLazy.value

fun getClientBuilder(): Call.Factory {
    return fetcherLazy.value as Call.Factory
}

private val expireRegexLazy = lazy {
    // The lookbehind requires the key to follow ? or &, so only whole expire or sign parameters
    // match, and the separator before them stays.
    Regex(pattern = "(?<=[?&])(?:expire|sign)=[^&]*")
}

private fun newThreadFactory(name: String, daemon: Boolean): ThreadFactory {
    return ThreadFactory { newThread(name, daemon, it) }
}

/**
 * All threads from one factory share the same name, and the daemon flag is set from the argument.
 */
private fun newThread(name: String, daemon: Boolean, runnable: Runnable) =
    Thread(runnable, name).apply {
        isDaemon = daemon
    }
