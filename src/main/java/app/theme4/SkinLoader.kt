/*
 * Downloads the files named by the current skin configuration into local storage, then publishes
 * their local paths and decoded image sizes for Compose UI. Each emission of the session state
 * triggers loadTheme, which cancels any earlier run, fetches the skin payload and compares it with
 * the cached SkinCacheData. A changed skin's urls are downloaded concurrently on a dispatcher with
 * capped parallelism. Cache data, the url-to-path map and the layer sizes are saved together only
 * when every url succeeds. The composable getters read the path and size maps as state.
 */
package app.theme4

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.codec.toHexString
import app.config.ext.limitedCoroutinesCounts
import app.coroutine.AppDispatchers
import app.download2.FileDownloader2
import app.download2.ProgressListener
import kotlinx.coroutines.async
import app.ext2.stackTraceString
import app.network.HttpResponseError
import app.network.InfoResponse
import app.network.LoginRequiredError
import app.network.MiscError
import app.network.NetworkError
import app.network.OkResponse
import app.reporting.EventReporter
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.skincache.SkinCacheKeys
import app.storage2.CacheDirectory
import app.crypto3.Hasher
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.theming.model.SkinCacheData
import com.netease.huajia.theming.model.SkinPreDecodedInfo
import com.netease.huajia.theming.model.toSkinCacheData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object SkinLoader {

    /**
     * Lazy, so the downloader and its SKIN temp directory are only set up on the first download.
     */
    private val downloader by lazy {
        FileDownloader2(
            tmpDirName = CacheDirectory.SKIN.ensureDir(),
            logLevel = HttpLoggingInterceptor.Level.NONE,
        )
    }

    /**
     * These back getFilePath and getLayerPreDecodedInfo; the save functions write the same
     * SkinCacheKeys entries.
     */
    private val filePathsState = SkinCacheKeys.filePaths.stateFlow
    private val layerInfoState = SkinCacheKeys.layerInfo.stateFlow

    val cacheDataState = SkinCacheKeys.cacheData.stateFlow

    /**
     * Holds the current loadTheme run so that a newer call can cancel it before starting its own.
     */
    private var downloadJob: Job? = null

    // Limits how many skin files are downloaded at the same time
    private val themeFlow = Dispatchers.IO.limitedParallelism(
        ConfigRepository.androidConfig.themeSkin.limitedCoroutinesCounts()
    )

    init {
        // Reload the skin whenever the session changes
        AppDispatchers.io.launch {
            // collect suspends for as long as the flow lives, so this coroutine calls loadTheme
            // for each session value it receives.
            LoginManager.sessionStateFlow.collect { loadTheme() }
        }
    }

    /**
     * Download progress is ignored; the listener exists only to satisfy the downloader's contract
     * parameter.
     */
    private class DownloadProgressListener : ProgressListener {
        override suspend fun onProgress(
            receivedBytes: Long,
            totalBytes: Long,
            progress: Float,
        ) = Unit
    }

    /**
     * Used when the new skin has no urls, so no stale paths or sizes outlive the cleared cache
     * data.
     */
    private fun clearAll() {
        saveCacheData(null)
        saveFilePaths(emptyMap())
        saveLayerInfo(emptyMap())
    }

    @Throws(DownloadException::class)
    private suspend fun downloadFile(url: String, outputFile: File): File = downloader.download(
        url = url,
        outputFile = outputFile,
        contract = DownloadProgressListener(),
    )


    private fun loadFilePaths(): Map<String, String>? = SkinCacheKeys.filePaths.getValue()
    private fun loadSkinCache(): SkinCacheData? = SkinCacheKeys.cacheData.getValue()

    private fun logError(statusCode: Int? = null, statusMessage: String? = null, cause: Throwable? = null) {
        EventReporter.reportRequestFailure(
            statusCode = statusCode, statusMessage = statusMessage,
            cause = cause,
        )
    }

    /**
     * With inJustDecodeBounds only the image header is read, so sizes come without allocating
     * bitmaps. A url with no stored path, a decode exception or a non-positive width or height is
     * simply left out of the map.
     */
    private fun decodeLayerSizes(cacheData: SkinCacheData?) {
        if (cacheData == null) return
        val result = mutableMapOf<String, SkinPreDecodedInfo>()
        for (url in cacheData.getLayerUrls()) {
            try {
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // Paths are looked up from storage, so the caller must save the path map before
                // calling this.
                val filePath = loadFilePaths()?.get(url) ?: continue

                BitmapFactory.decodeFile(filePath, options)

                val width = options.outWidth
                val height = options.outHeight
                if (width > 0 && height > 0) {
                    result[url] = SkinPreDecodedInfo(imageWidth = width, imageHeight = height)
                }
            } catch (_: Exception) {
            }
        }
        // The whole layer map is replaced, even by an empty one, rather than merged.
        saveLayerInfo(result)
    }

    private fun saveFilePaths(value: Map<String, String>?) {
        SkinCacheKeys.filePaths.setValue(value)
    }

    private fun saveCacheData(value: SkinCacheData?) {
        SkinCacheKeys.cacheData.setValue(value)
    }

    private fun saveLayerInfo(value: Map<String, SkinPreDecodedInfo>?) {
        SkinCacheKeys.layerInfo.setValue(value)
    }

    @Composable
    fun getFilePath(url: String?): String? {
        val filePaths by filePathsState.collectAsState()
        return url?.let { filePaths?.get(it) }
    }

    @Composable
    fun getLayerPreDecodedInfo(url: String?): SkinPreDecodedInfo? {
        val layerInfo by layerInfoState.collectAsState()
        return url?.let { layerInfo?.get(it) }
    }

    fun loadTheme() {
        // Cancelling first keeps two runs from saving results for different skins.
        downloadJob?.cancel()
        downloadJob = AppDispatchers.io.launch {
            when (val result = SkinRepository.fetchSkinPayload()) {
                is InfoResponse -> logError(result.statusCode, result.message)
                is NetworkError -> logError(statusMessage = result.message, cause = result.cause)
                is HttpResponseError -> logError(statusMessage = result.message)
                is LoginRequiredError -> logError(result.statusCode, result.message)
                is MiscError -> logError(result.statusCode, result.message)
                is OkResponse -> {
                    // Cached data from SkinCacheStore wins over the payload's skinConfig. data!!
                    // throws if an OkResponse carries no data.
                    val cacheData = SkinCacheStore.getCachedSkinData()
                        ?: result.data!!.skinConfig?.toSkinCacheData()
                    // Same skin as already cached: only refresh the decoded layer sizes
                    if (cacheData == loadSkinCache()) {
                        decodeLayerSizes(loadSkinCache())
                        return@launch
                    }

                    val urls = cacheData?.getAllUrls()
                    // A null config and a config with no urls both clear everything.
                    if (urls.isNullOrEmpty()) {
                        clearAll()
                        return@launch
                    }

                    val errors = ConcurrentHashMap<String, String>()
                    val fileMap = withContext(themeFlow) {
                        urls.map { url ->
                            val name = Hasher.md5(url.toByteArray()).toHexString()
                            val file = File(SkinStorage.DEFAULT.directory, name)
                            async { downloadOne(errors, url, file) }
                        }.awaitAll().toMap()
                    }

                    // Failed urls carry a null path and are dropped here.
                    val okMap = fileMap.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

                    // One failure aborts the update, leaving the previously saved skin in place,
                    // and sends every collected error.
                    if (okMap.size != fileMap.size) {
                        EventReporter.reportDownloadFailure(errors)
                        return@launch
                    }

                    // Paths are saved before decodeLayerSizes because it reads them back through
                    // loadFilePaths.
                    saveCacheData(cacheData)
                    saveFilePaths(okMap)
                    decodeLayerSizes(cacheData)
                }
            }
        }
    }

    // Tries the download twice; on failure records the last error and maps the url to null
    private suspend fun downloadOne(
        errors: MutableMap<String, String>,
        url: String,
        file: File,
    ): Pair<String, String?> {
        // Only DownloadException is caught and retried; any other exception leaves this function
        // and ends the launched run.
        var lastErr: Exception? = null
        repeat(2) {
            try {
                downloadFile(url = url, outputFile = file)
                return url to file.path
            } catch (e: DownloadException) {
                lastErr = e
            }
        }
        // errors is shared by all concurrent downloads, which is why the caller passes a
        // ConcurrentHashMap.
        errors[url] = lastErr?.stackTraceString() ?: "Unknown error"
        return url to null
    }

}
