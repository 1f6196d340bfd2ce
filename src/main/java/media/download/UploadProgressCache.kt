/*
 * Keeps upload progress in process-wide concurrent maps keyed by the scene id prefixed to the
 * caller's key. uploadMedia first records progress 0 and the media size, then delegates to
 * FileUploadUtil. The listener it passes writes each progress value into the map before forwarding
 * it. Readers must pass the same scene and key, and this object has no code that removes entries.
 */
package media.download

import app.media2.LocalMedia
import app.media2.UploadScene
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import java.util.concurrent.ConcurrentHashMap

/**
 * 上传进度缓存
 */
object UploadProgressCache {

    /**
     * key:  [buildKey] 的产物
     *
     * value:  [UploadProgressData]
     */
    private val progressMap = ConcurrentHashMap<String, UploadProgressData>()

    /**
     * key:  [buildKey] 的产物
     *
     * value:  [LocalMedia.size]
     */
    private val timestampMap = ConcurrentHashMap<String, Long>()

    data class UploadProgressData(
        /**
         * 进度，0 至 1
         */
        val progress: Float?,
    )

    private fun buildKey(scene: UploadScene?, key: String): String {
        // The two parts are joined with no separator, so a scene with id 3 and key img gives 3img,
        // and a null scene gives just img.
        return (scene?.id ?: "") + key
    }

    /**
     * 上传域内 key
     */
    fun getProgress(scene: UploadScene?, key: String): Float? {
        // Null when no upload was started for this scene and key pair.
        return progressMap[buildKey(scene, key)]?.progress
    }

    fun getTimestamp(scene: UploadScene?, key: String): Long? {
        // Returns the value stored from LocalMedia.size at upload start, not a time value.
        return timestampMap[buildKey(scene, key)]
    }

    /**
     * 上传域内 key
     */
    fun hasProgress(scene: UploadScene?, key: String): Boolean {
        return progressMap[buildKey(scene, key)] != null
    }

    fun markUploadStarted(scene: UploadScene?, key: String, localMedia: LocalMedia) {
        // Shadows the parameter, so both maps below use the combined key.
        val key = buildKey(scene, key)
        // Overwrites any earlier entry, so a repeat upload of the same key starts again from 0.
        progressMap[key] = UploadProgressData(
            progress = 0f,
        )
        timestampMap[key] = localMedia.size
    }

    /**
     * 上传文件并更新进度
     */
    @Throws(UploadException::class)
    suspend fun uploadMedia(
        key: String,
        localMedia: LocalMedia,
        isPrivate: Boolean,
        isImage: Boolean,
        scene: UploadScene?,
        deleteCacheFileAfterUploadedSuccessful: Boolean,
        supportUploadCache: Boolean,
        listener: FileUploadUtil.UploadProgressListener?,
    ): Media {
        // Marked before the request, so hasProgress is true during the whole upload. If the upload
        // throws, the entry stays at its last progress.
        markUploadStarted(scene, key, localMedia)
        return FileUploadUtil.uploadFileInternal(
            localMedia = localMedia,
            isPrivate = isPrivate,
            isImage = isImage,
            scene = scene,
            listener = ProgressListenerWrapper(scene, key, listener),
            deleteCacheFileAfterUploadedSuccessful = deleteCacheFileAfterUploadedSuccessful,
            supportUploadCache = supportUploadCache,
        )
    }

    /**
     * 包装进度监听器，同时更新缓存
     */
    private class ProgressListenerWrapper(
        private val scene: UploadScene?,
        private val key: String,
        private val listener: FileUploadUtil.UploadProgressListener?
    ) :
        FileUploadUtil.UploadProgressListener {
        override fun onProgress(progress: Float) {
            // The cache is written before forwarding, so a listener that calls getProgress already
            // sees the new value.
            progressMap[buildKey(scene, key)] = UploadProgressData(progress)
            listener?.onProgress(progress)
        }

        /**
         * With no wrapped listener, the upload is never reported as cancelled.
         */
        override fun isCancelled(): Boolean = listener?.isCancelled() ?: false
    }
}
