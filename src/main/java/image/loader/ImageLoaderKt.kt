/*
 * Builds the app's Coil ImageLoader with hardware bitmaps and crossfade off, app-provided disk and
 * memory caches and call factory, a shared 64-thread dispatcher, and an event listener that
 * reports fetches. The listener sends every error to EventReporter.reportError. It also reports
 * HTTPS network failures through reportImageFetch, with sampling and a one-minute cooldown tag.
 * Successful HTTPS network fetches are reported at a configured sample rate with the fetched
 * file's size and header. The dispatcher is created on the first newImageLoader call and reused by
 * later loaders.
 */
package image.loader

import coil.decode.BitmapFactoryDecoder
import android.content.Context
import android.os.SystemClock
import coil.EventListener
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.network.HttpException
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.Options
import com.netease.huajia.core.model.android_config.ImageFetcherConfig
import common.ComposableUtils
import app.repository2.ConfigRepository
import app.ext2.causeChainString
import app.ext2.stackTraceString
import app.ext2.substringClamped
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.random.Random
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import app.media3.ImageTypeDetector
import app.reporting.EventReporter
import app.reporting.EventReporter.CdType
import app.reporting.EventReporter.FetchErrorCode
import support.createCallFactory
import app.imageloader.ImageCaches

/**
 * Lazy, so the thread pool is created once on first use and then shared by every loader that
 * newImageLoader builds.
 */
private val ioDispatcher = lazy { createIoDispatcher() }

private fun ImageLoader.Builder.addFetchLogListener(): ImageLoader.Builder {
    return eventListener(object : EventListener {
        // lastErrorTime belongs to this listener instance, so each loader keeps its own cooldown
        // window.
        private var lastErrorTime = 0L
        private val cooldownMillis = 60_000L
        // Since nextFloat returns a value in [0, 1), a rate of 1 is always sampled and a rate of 0
        // never is.
        private fun Float.isSampled() = Random.nextFloat() < this

        override fun onError(request: ImageRequest, result: ErrorResult) {
            val model = request.data
            val throwable = result.throwable
            val stackTrace = throwable.stackTraceString()
            if (model is String) {
                val imageUrl = model
                if (imageUrl.startsWith("https://")) {
                    when (throwable) {
                        is HttpException, is IOException -> {
                            val now = SystemClock.elapsedRealtime()
                            // A failure more than 60 s after the last NO_CD failure is tagged
                            // NO_CD and restarts the window. For example, failures at 100 s, 130 s
                            // and 161 s are tagged NO_CD, CD and NO_CD.
                            val cdType = when {
                                now - lastErrorTime > cooldownMillis -> {
                                    lastErrorTime = now
                                    CdType.NO_CD
                                }

                                else -> CdType.CD
                            }
                            val fetchSampleRate: Float
                            var errorCode: FetchErrorCode
                            // HTTP errors are always reported, while IO errors are sampled at the
                            // configured non-HTTP rate.
                            when (throwable) {
                                is HttpException -> {
                                    fetchSampleRate = 1F
                                    errorCode = FetchErrorCode.HTTP_ERROR
                                }

                                is IOException -> {
                                    fetchSampleRate = ImageFetcherConfig
                                        .nonHttpErrorSampleRateOrDefault(
                                            ConfigRepository.androidConfig?.imageFetcher
                                        )
                                    errorCode = FetchErrorCode.FETCH_IO_ERROR
                                }

                                else -> {
                                    fetchSampleRate = 1F
                                    errorCode = FetchErrorCode.UNKNOWN
                                }
                            }
                            if (fetchSampleRate.isSampled()) {
                                EventReporter.reportImageFetch(
                                    url = imageUrl,
                                    size = -2L,
                                    header = null,
                                    mimeType = null,
                                    errorInfo = stackTrace.substringClamped(0, 4096),
                                    errorCode = errorCode,
                                    errorInfoSummary = throwable.causeChainString(),
                                    sampleRate = fetchSampleRate,
                                    cdType = cdType,
                                )
                            }
                        }
                    }
                }
            }
            // Runs for every error, whatever the model type or scheme. The trace is cut to 16384
            // characters, but its full length is reported separately.
            EventReporter.reportError(
                source = model.toString(),
                errorInfo = stackTrace.substringClamped(0, 16384),
                errorInfoLength = stackTrace.length,
                diskCacheKey = request.diskCacheKey,
                memoryCacheKey = request.memoryCacheKey?.key,
                dataClassName = model::class.java.simpleName,
            )
            super.onError(request, result)
        }

        override fun fetchEnd(
            request: ImageRequest,
            fetcher: Fetcher,
            options: Options,
            result: FetchResult?
        ) {
            val model = request.data
            // Only results fetched from the network for https String models are reported; results
            // from other data sources, such as the disk cache, are skipped.
            if (result is SourceResult) {
                if (result.dataSource == DataSource.NETWORK && model is String) {
                    val imageUrl = model
                    if (imageUrl.startsWith("https://")) {
                        if (ImageFetcherConfig.eventSampleRateOrDefault(ConfigRepository.androidConfig?.imageFetcher)
                                .isSampled()
                        ) {
                            // length stays -1 when the source has no backing file. A failure
                            // reading the size is caught and reported as FETCHED_FILE_READ_ERROR
                            // instead of being thrown.
                            var length = -1L
                            val exception: IOException? = try {
                                length = result.source.fileOrNull()?.toFile()?.length() ?: -1L
                                null
                            } catch (e: IOException) {
                                e
                            }
                            val imageHeader = result.source.fileOrNull()?.toFile()?.let { EventReporter.readFileHeader(it) }
                            EventReporter.reportImageFetch(
                                url = imageUrl,
                                size = length,
                                header = imageHeader,
                                mimeType = imageHeader
                                    ?.let { ImageTypeDetector.detectFromHeader(it) }
                                    ?.mimeType,
                                errorInfo = exception?.stackTraceString()
                                    ?.substringClamped(0, 4096),
                                errorCode = if (exception == null) FetchErrorCode.SUCCESS
                                else FetchErrorCode.FETCHED_FILE_READ_ERROR,
                                errorInfoSummary = exception?.causeChainString(),
                                sampleRate = ImageFetcherConfig.eventSampleRateOrDefault(
                                    ConfigRepository.androidConfig?.imageFetcher
                                ),
                                cdType = CdType.UNDEFINED,
                            )
                        }
                    }
                }
            }
            super.fetchEnd(request, fetcher, options, result)
        }
    })
}

// 原样返回 Builder，不做额外配置
private fun ImageLoader.Builder.passThrough(): ImageLoader.Builder {
    return this
}

fun newImageLoader(context: Context): ImageLoader {
    return ImageLoader.Builder(context)
        .allowHardware(false)
        .passThrough()
        .diskCache { ImageCaches.observableDiskCache() }
        .callFactory { createCallFactory() }
        .dispatcher(ioDispatcher.value)
        .addFetchLogListener()
        .crossfade(false)
        .memoryCache { ImageCaches.memoryCache() }
        .components {
            add(BitmapFactoryDecoder.Factory())
        }
        .respectCacheHeaders(ComposableUtils.preview)
        .networkObserverEnabled(false)
        .build()
}

private fun createIoDispatcher(): ExecutorCoroutineDispatcher {
    // At most 64 image jobs run at once across all loaders; further jobs queue in the executor.
    val threadPool = Executors.newFixedThreadPool(64)
    return threadPool.asCoroutineDispatcher()
}
