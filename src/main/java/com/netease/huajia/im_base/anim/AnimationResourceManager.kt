/*
 * Keeps animation resources in a local cache directory, naming each file by the MD5 hex digest of
 * its URL. getLocalPath returns a cached file's path at once; otherwise it starts a background
 * download and returns null, so callers retry later. preloadResources downloads every distinct URL
 * one after another in a single coroutine. Both paths share ensureDownloaded, where the
 * pendingUrls set stops one URL from downloading twice at the same time.
 */
package com.netease.huajia.im_base.anim

import app.codec.toHexString
import com.netease.gpdd.utilities.downloader.DownloadException
import app.coroutine.AppDispatchers
import app.download2.FileDownloader2
import okhttp3.logging.HttpLoggingInterceptor
import app.download2.ProgressListener
import app.crypto3.Hasher
import java.io.File
import kotlinx.coroutines.launch
import app.storage2.CacheDirectory

object AnimationResourceManager {

    /**
     * Kept as a Lazy so the downloader, and the downloading directory it resolves, is only created
     * at the first download.
     */
    private val downloaderLazy = lazy { createDownloader() }
    private val downloader by downloaderLazy
    /**
     * URLs with a download in flight, shared by coroutines and only touched inside synchronized
     * blocks on this set.
     */
    private val pendingUrls = mutableSetOf<String>()

    private fun createDownloader(): FileDownloader2 {
        return FileDownloader2(
            downloadingDir(),
            HttpLoggingInterceptor.Level.NONE
        )
    }

    private fun urlToFileName(url: String): String {
        // The same URL always maps to the same file name, which is what lets exists() act as the
        // cache check.
        val hash = Hasher.md5(url.toByteArray())
        return hash.toHexString()
    }

    /**
     * 动画资源目录，所有资源最终下载到这里
     */
    private fun animationDir(): File = CacheDirectory.IM_ANIMATION.ensureDir()

    /**
     * 下载中间目录
     */
    private fun downloadingDir(): File = animationDir().resolve("downloading")

    private fun localFileFor(url: String): File {
        val filename = urlToFileName(url)
        return animationDir().resolve(filename)
    }

    /**
     * 获取动画资源的本地路径，如果文件不在本地，则异步下载到本地备用。
     * @return 本地文件路径，若文件尚未下载完成则为 null
     */
    fun getLocalPath(
        url: String,
        type: AnimationTriggerRule.AnimationType,
    ): String? {
        val file = localFileFor(url)
        if (file.exists()) {
            return file.absolutePath
        }
        // 触发异步下载到本地备用
        AppDispatchers.scope.launch {
            ensureDownloaded(url, type)
        }
        return null
    }

    /**
     * 对资源进行预热下载。
     */
    fun preloadResources(rules: List<AnimationTriggerRule>) {
        val uniqueAnimations = rules
            .flatMap { it.animations }
            .distinctBy { it.resourceUrl }

        AppDispatchers.scope.launch {
            uniqueAnimations.forEach { config ->
                ensureDownloaded(
                    config.resourceUrl,
                    config.type,
                )
            }
        }
    }

    private suspend fun ensureDownloaded(
        url: String,
        type: AnimationTriggerRule.AnimationType?,
    ) {
        if (type == null) {
            return
        }
        val targetFile = localFileFor(url)
        if (targetFile.exists()) {
            return
        }
        // The check and the add happen under one lock, so two callers racing on the same URL
        // cannot both start downloading.
        synchronized(pendingUrls) {
            if (pendingUrls.contains(url)) {
                return
            }
            pendingUrls.add(url)
        }
        try {
            targetFile.parentFile?.mkdirs()
            downloader.download(url, targetFile, NoOpProgressListener)
        } catch (e: DownloadException) {
            // 下载失败不影响主流程
            e.printStackTrace()
            // Removes any partial file so a later exists() check does not take it as a finished
            // resource.
            targetFile.delete()
        } finally {
            // Runs on success and failure alike, so a failed URL can be retried on a later call.
            synchronized(pendingUrls) {
                pendingUrls.remove(url)
            }
        }
    }

    private object NoOpProgressListener : ProgressListener {
        override suspend fun onProgress(
            receivedBytes: Long,
            totalBytes: Long,
            progress: Float,
        ) {
            // do nothing
        }
    }
}
