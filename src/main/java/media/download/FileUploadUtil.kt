/*
 * Uploads local media files and keeps per-scene upload rules that decide which file types are
 * accepted. fetchSupportFileTypes reads MIME types and a size limit from an upload token response
 * and stores them in UploadRules, which the getters below read back. uploadFileInternal checks the
 * file, may compress it, and hashes the bytes it will send. It then reuses a cached Media for the
 * same params and hash, or gets a token from memory or the network. Finally it streams the file
 * with UploadApi and turns the parsed response, or its error text, into a Media or a typed
 * UploadException.
 */
package media.download

import android.graphics.BitmapFactory
import app.codec.toHexString
import app.crypto3.Hasher
import app.ext2.awaitDefault
import app.image2.ImageUtil
import app.media.upload.UploadRules
import app.media2.LocalMedia
import app.media2.UploadScene
import app.media2.isAudioScene
import app.media3.FileType
import app.network.NetworkError
import app.network.OkResponse
import app.network.RawBodyResult
import app.storage2.CacheDirectory
import com.netease.filepicker.FilePickerUtils
import com.netease.filepicker.InputReadError
import com.netease.filepicker.UploadApi
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.EmptyFileException
import com.netease.huajia.media_manager.network.InputReadException
import com.netease.huajia.media_manager.network.TokenRequestException
import com.netease.huajia.media_manager.network.TooManyPixelsException
import com.netease.huajia.media_manager.network.UploadAudioMimeTypeErrorException
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.media_manager.network.UploadFailureException
import com.netease.huajia.media_manager.network.UploadFileIOException
import com.netease.huajia.media_manager.network.UploadFileMissingException
import com.netease.huajia.media_manager.network.UploadFileSizeErrorException
import com.netease.huajia.media_manager.network.UploadFileTokenInfo
import com.netease.huajia.media_manager.network.UploadImageMimeTypeErrorException
import com.netease.huajia.media_manager.network.UploadNetworkException
import com.netease.huajia.media_manager.network.UserCancelledException
import org.json.JSONException
import upload.UploadParams
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Collections

object FileUploadUtil {

    /**
     * 支持的文件类型
     */
    val imageTypes = listOf(
        FileType.JPEG,
        FileType.PNG,
        FileType.GIF,
    )
    val audioTypes = listOf(
        FileType.MP3,
    )

    /**
     * Maps the upload params' Triple paired with the MD5 hex of the uploaded bytes to the
     * resulting Media. Each get and put is synchronized, but a lookup followed later by a store is
     * not one atomic step.
     */
    private val mediaCache = Collections.synchronizedMap(mutableMapOf<Pair<Triple<Boolean, Boolean, String?>, String>, Media>())

    /**
     * Keeps input order and maps each MIME string to the first FileType whose matches accepts it.
     * Strings that match nothing are dropped, and repeated strings give repeated entries.
     */
    private fun parseFileTypes(list: List<String>): List<FileType> {
        val res = mutableListOf<FileType>()
        list.forEach { mime ->
            FileType.values().firstOrNull { t -> t.matches(mime) }?.let {
                res.add(it)
            }
        }
        return res
    }

    /**
     * Rejects UNDEFINED before any request and waits at most 3000 ms for the token. A non-OK
     * response leaves the stored rules unchanged.
     */
    suspend fun fetchSupportFileTypes(uploadParams: UploadParams) {
        val scene = uploadParams.scene.also {
            if (it == UploadScene.UNDEFINED) {
                throw IllegalArgumentException("unsupported upload scene: $it")
            }
        }
        val isPrivate = uploadParams.isPrivate
        val isImage = uploadParams.isImage

        when (val tokenResp = UploadTokenFetcher.fetchToken(isPrivate = isPrivate, isImage = isImage, scene = scene, timeoutMillis = 3000L)) {
            is OkResponse -> {
                // A null data or an unparsable token are both caught here, so the scene's MIME
                // types are then set to null.
                val uploadPolicies = try {
                    FilePickerUtils.parseUploadPolicy(tokenResp.data!!.token)
                } catch (e: Exception) {
                    null
                }

                UploadRules.setMimeTypesFor(scene, uploadPolicies?.mimeTypes)
                UploadRules.setMaxSizeFor(scene, tokenResp.data?.maxSizeBytes)
            }

            else -> {
                // NO-OP
            }
        }
    }

    /**
     * A configured but empty MIME list returns an empty list here; only a missing list (null)
     * falls back to imageTypes.
     */
    fun getSupportedFileTypes(uploadScene: UploadScene): List<FileType> {
        // use rules to decide file types
        UploadRules.mimeTypesFor(uploadScene)?.let { mimeTypes ->
            return parseFileTypes(mimeTypes)
        }

        // fallback to default image types
        return imageTypes
    }

    /**
     * Get the file types supported for a specific scene.
     * Returns null if MIME types are not configured for this scene.
     */
    fun getSceneFileTypes(scene: UploadScene): List<FileType>? {
        // Unlike getSupportedFileTypes, this has no fallback, so callers can tell an unconfigured
        // scene from a configured one.
        return UploadRules.mimeTypesFor(scene)?.let { parseFileTypes(it) }
    }

    /**
     * Get the maximum file size supported for a specific scene.
     */
    fun getSceneMaxFileSize(scene: UploadScene): Long? {
        return UploadRules.maxSizeFor(scene)
    }

    /**
     * Get the file type names for a specific scene.
     * Returns null if MIME types are not configured for this scene.
     */
    fun getSceneFileTypeNames(scene: UploadScene): List<String>? {
        return UploadRules.mimeTypesFor(scene)
    }

    /**
     * Thin entry point that unpacks UploadParams; supportUploadCache keeps its default of true.
     */
    @Throws(UploadException::class)
    suspend fun uploadFile(
        localMedia: LocalMedia,
        uploadParams: UploadParams,
        listener: UploadProgressListener? = null,
        deleteCacheFileAfterUploadedSuccessful: Boolean = true,
        needCompressMaxPixelCount: Int? = null,
    ): Media = uploadFileInternal(
        localMedia = localMedia,
        isPrivate = uploadParams.isPrivate,
        isImage = uploadParams.isImage,
        scene = uploadParams.scene,
        listener = listener,
        deleteCacheFileAfterUploadedSuccessful = deleteCacheFileAfterUploadedSuccessful,
        needCompressMaxPixelCount = needCompressMaxPixelCount
    )

    /**
     * The whole body runs inside awaitDefault. A null scene is stored as UNDEFINED in the cache
     * keys but is passed as null to the token request and to the audio-scene check.
     */
    @Throws(UploadException::class)
    suspend fun uploadFileInternal(
        localMedia: LocalMedia,
        isPrivate: Boolean,
        isImage: Boolean,
        scene: UploadScene?,
        listener: UploadProgressListener? = null,
        deleteCacheFileAfterUploadedSuccessful: Boolean = true,
        supportUploadCache: Boolean = true,
        needCompressMaxPixelCount: Int? = null,
    ): Media = awaitDefault {
        val fileSize = localMedia.size
        // Zero-byte and one-byte files are both rejected before any decoding or hashing.
        if (fileSize <= 1) throw EmptyFileException()
        // read only the image bounds to check the pixel count
        val options = BitmapFactory.Options()
        // Only the bounds are decoded, so no pixel memory is allocated. On Android a file that
        // does not decode, such as an MP3, reports -1 for both sides, giving a product of 1, which
        // passes.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(localMedia.filePath, options)
        val width = options.outWidth
        val height = options.outHeight
        // The product is taken as Long so large images cannot overflow Int. For example, 50000 ×
        // 50000 is 2,500,000,000, which would wrap in Int but here reaches the threshold and is
        // rejected.
        if (width.toLong() * height >= 178956970L) throw TooManyPixelsException()

        // Compress image if needed
        val localMediaFilePath =
            if (needCompressMaxPixelCount != null) {
                ImageUtil.compressImage(localMedia.filePath, maxImagePixelCount = needCompressMaxPixelCount)
            } else {
                localMedia.filePath
            }
        // Compression produced a new file, so the original is removed from the cache directory
        // before hashing and before any upload is tried.
        if (localMediaFilePath != localMedia.filePath) {
            // remove the uncompressed source from the cache directory
            CacheDirectory.deleteFileIfCached(localMedia.filePath)
        }

        // md5 of the file that is actually uploaded, part of the media cache key
        val md5 = try {
            // The hash covers the file that will really be sent, so the same source compressed to
            // a different output gets a different cache key.
            FileInputStream(localMediaFilePath).use { f ->
                Hasher.digestStream(f, Hasher.DigestAlgorithm.MD5).toHexString()
            }
        } catch (e: IOException) {
            throw UploadFileIOException(e)
        }

        val uploadCacheKey = UploadParams(isPrivate, isImage, scene ?: UploadScene.UNDEFINED)
        val mediaCacheKey = uploadCacheKey.params to md5

        // On a hit, progress jumps to 1 and the cached Media returns with no network call. The
        // cache-file deletion below is then not run.
        if (supportUploadCache) {
            val mediaCache = mediaCache[mediaCacheKey]
            if (mediaCache != null) {
                listener?.onProgress(1f)
                return@awaitDefault mediaCache
            }
        }

        // 优先读取内存
        val uploadFileTokenInfo = UploadTokenCache.getTokenInfo(uploadCacheKey)

        // The network is asked only when memory has no token. A failed request ends the upload
        // with TokenRequestException, carrying either the raw body or the network cause.
        val uploadInfo = uploadFileTokenInfo ?: run {
            // 从网络获取token，获取不到则无法上传
            val uploadInfoResult = UploadTokenFetcher.fetchToken(isPrivate, isImage, scene)
            val newToken = when (uploadInfoResult) {
                is OkResponse -> uploadInfoResult.data!!
                is RawBodyResult -> throw TokenRequestException(uploadInfoResult.message, null, uploadInfoResult.rawBody)
                is NetworkError -> throw TokenRequestException(uploadInfoResult.message, uploadInfoResult.cause, null)
            }
            // refresh memory cache
            UploadTokenCache.putTokenInfo(uploadCacheKey, newToken)
            newToken
        }

        val inputStream = try {
            // A second stream is opened because the hashing stream was already closed by use.
            FileInputStream(localMediaFilePath)
        } catch (e: IOException) {
            throw UploadFileIOException(e)
        }
        val uploadResponse = try {
            inputStream.use { fis ->
                UploadApi.upload(
                    uploadApi = uploadInfo.url,
                    auth = uploadInfo.token,
                    body = fis,
                    callback = UploadCallbackAdapter(listener, fileSize)
                )
            }
        } catch (e: InputReadError) {
            // InputReadError is caught first. FileNotFoundException must come before IOException
            // because it is a subclass and would otherwise be reported as a network error.
            throw InputReadException(e)
        } catch (e: FileNotFoundException) {
            throw UploadFileMissingException(e)
        } catch (e: IOException) {
            throw UploadNetworkException(e)
        } ?: throw UserCancelledException()

        try {
            // A JSONException from parsing sends control to the error mapping below.
            val uploadResult = FilePickerUtils.parseResponse(uploadResponse)
            val media = Media(
                url = uploadResult.url,
                name = localMedia.name,
                size = uploadResult.fileSize,
                mimeType = uploadResult.mime?.let { mime ->
                    FileType.values().firstOrNull { t -> t.matches(mime) }?.mimeType
                } ?: localMedia.fileType?.mimeType,
                fileExtension = uploadResult.mime?.split(";")?.get(0) ?: localMedia.fileType?.extension,
                imageWidth = uploadResult.imageWidth,
                imageHeight = uploadResult.imageHeight,
                maxAgeSecs = uploadInfo.fileMaxAgeSecs,
            )

            // Progress is forced to 1 after a successful parse, whatever the last callback
            // reported.
            listener?.onProgress(1f)
            if (deleteCacheFileAfterUploadedSuccessful) {
                // Removes the file that was sent, which is the compressed copy when compression
                // ran.
                CacheDirectory.deleteFileIfCached(localMediaFilePath)
            }
            // Only successful uploads are cached, so failures are retried in full next time.
            mediaCache[mediaCacheKey] = media

            return@awaitDefault media
        } catch (e: JSONException) {
            val responseString = uploadResponse.data.decodeToString()
            // The body is matched on plain substrings, with the file-type check first. A body
            // containing both markers is therefore reported as a type error.
            if (responseString.contains("File Type Invalid")) {
                // Only scenes whose isAudioScene is true get the audio error; a null scene or any
                // other scene is reported as an image type error.
                if (scene != null && scene.isAudioScene()) {
                    throw UploadAudioMimeTypeErrorException(
                        cause = e,
                        fpErrorInfo = "${uploadResponse.statusCode} - ${uploadResponse.statusMessage}  -  $responseString",
                        responseBody = uploadResponse.data.decodeToString(),
                        headers = uploadResponse.headers
                    )
                } else {
                    throw UploadImageMimeTypeErrorException(
                        cause = e,
                        fpErrorInfo = "${uploadResponse.statusCode} - ${uploadResponse.statusMessage}  -  $responseString",
                        responseBody = uploadResponse.data.decodeToString(),
                        headers = uploadResponse.headers
                    )
                }
            } else if (responseString.contains("File Size Invalid")) {
                throw UploadFileSizeErrorException(
                    cause = e,
                    fpErrorInfo = "${uploadResponse.statusCode} - ${uploadResponse.statusMessage}  -  $responseString",
                    responseBody = uploadResponse.data.decodeToString(),
                    headers = uploadResponse.headers
                )
            } else {
                // Any parse failure without a known marker becomes a generic failure that keeps
                // the status, headers and body.
                throw UploadFailureException(
                    cause = e,
                    fpErrorInfo = "${uploadResponse.statusCode} - ${uploadResponse.statusMessage}  -  $responseString",
                    responseBody = uploadResponse.data.decodeToString(),
                    headers = uploadResponse.headers
                )
            }
        }
    }

    /**
     * Callers implement this to get progress updates and to request a stop; UploadCallbackAdapter
     * polls it during the upload.
     */
    interface UploadProgressListener {
        /**
         * Called during upload progress updates
         * @param progress A value between 0.0 and 1.0 indicating percentage
         */
        fun onProgress(progress: Float)

        /**
         * Check if the upload has been cancelled
         * @return true if upload should stop
         */
        fun isCancelled(): Boolean
    }

    /**
     * Adapts UploadProgressListener to the app.imageops listener, scaling byte counts by the
     * original file's size.
     */
    private class UploadCallbackAdapter(
        private val listener: UploadProgressListener?,
        private val totalSize: Long
    ) : app.imageops.UploadProgressListener {
        override suspend fun shouldContinue(): Boolean {
            // The upload stops on a true result (filepicker.Requests reads it as a cancel), so this
            // answers whether the listener cancelled; with no listener, the upload is never cancelled.
            return listener?.isCancelled() ?: false
        }

        override suspend fun onProgress(sent: Long) {
            // Bytes sent are divided by totalSize and clamped to the range 0 to 1. For example,
            // 512 of 1024 gives 0.5, and 2048 of 1024 gives 1.
            val progress = (sent.toFloat() / totalSize).coerceIn(0f, 1f)
            listener?.onProgress(progress)
        }
    }
}
