/*
 * Wraps four activity-result launchers (the app's own photo picker for album and camera, the app's
 * own multi-document picker, a save-file picker and a save-directory picker) and sends their
 * results to the constructor callbacks. registerLaunchers must run before any launch method,
 * because the launchers are lateinit. Each photo or file launch writes the shared maxFileSize and
 * supportedMimeTypes. The result callbacks read those fields later in filterMediaItems, so the
 * most recent launch decides the rules. Picked documents are first copied into the app cache by
 * queryMediaItem, and every rejection reason is collected into one toast.
 */
package app.media.picker

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.contentValuesOf
import app.coroutine.AppDispatchers
import common.CommonStrings
import app.common.ResourceStrings
import app.common.showToast
import app.device.DownloadPath
import app.ext2.awaitDefault
import app.ext2.awaitIo
import app.ext2.launchOn
import app.image2.ImageUtil
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.media3.FileType
import app.media3.FileUtils
import app.media3.ImageTypeDetector
import app.reporting.EventReporter
import app.storage2.CacheDirectory
import media.download.FileUploadUtil
import app.nav.ImageFormat
import app.nav.ImageSource
import app.nav.PhotoCroppingArgs
import app.nav.PhotoPickerActivityBase
import app.nav.PhotoPickerArgs
import app.nav.PhotoPickerResult
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * 文件选择器，支持选择本地图片、视频等多媒体
 * */
class AppMediaPicker(
    private val context: Context,
    private val onPickResult: ((List<MediaSelection>) -> Unit)? = null,
    private val onPickSavePathResult: ((Uri?) -> Unit)? = null,
    private val onPickSaveDirectoryResult: ((Uri?) -> Unit)? = null,
    private val shouldGrantPermissionForSavedResult: Boolean? = false
) {

    /**
     * Shared type lists and a compression helper that callers can use without registering an
     * instance.
     */
    companion object {
        /**
         * 支持的图片类型
         * */
        val imageFileTypes = FileUploadUtil.imageTypes

        /**
         * 支持的视频类型
         * */
        val videoFileTypes = listOf(FileType.MP4)

        /**
         * 支持的图片和视频类型
         * */
        val photoAndVideoTypes = (imageFileTypes.toMutableList() + FileType.MP4)

        /**
         * 支持压缩的图片类型
         * */
        private val allowedMimeTypes = ImageUtil.getSupportedFormats()

        /**
         * 全部支持的文件类型
         */
        val allSupportedTypes = listOf(
            FileType.JPEG,
            FileType.PNG,
            FileType.GIF,
            FileType.ZIP,
            FileType.ZIP7,
            FileType.MP4,
            FileType.MP3,
            FileType.TXT,
            FileType.PSD,
            FileType.AAC,
        )

        /**
         * 如果需要按需压缩，选中的图片需要压缩
         * */
        suspend fun compressLocalMediaIfNeed(localMedia: LocalMedia, isOriginSelected: Boolean?): LocalMedia {
            // The work runs inside awaitDefault. Compression happens only when isOriginSelected is
            // exactly false; true or null returns the input unchanged.
            return awaitDefault {
                // 原图模式，直接使用原图
                if (isOriginSelected != false) return@awaitDefault localMedia

                // If ImageUtil returns the same path it was given, the image counts as not
                // compressed, and the original LocalMedia is returned before anything is deleted.
                val compressedImagePath = ImageUtil.compressImage(localMedia.filePath)
                if (localMedia.filePath == compressedImagePath) return@awaitDefault localMedia
                // The input path goes to CacheDirectory.deleteFileIfCached only after a separate
                // compressed file exists, so the replaced copy does not pile up in the cache.
                CacheDirectory.deleteFileIfCached(localMedia.filePath)
                val compressedFile = File(compressedImagePath)
                // All other fields are kept. Size and type are recomputed from the compressed
                // file, and the type becomes null if detection throws IOException.
                localMedia.copy(
                    filePath = compressedFile.path,
                    size = FileUtils.getFolderSize(compressedFile),
                    fileType = try {
                        ImageTypeDetector.detectFile(compressedFile)
                    } catch (e: IOException) {
                        null
                    }
                )
            }
        }
    }

    /**
     * app自己实现的照片选择器
     * */
    private lateinit var appPhotoPickerLauncher: ActivityResultLauncher<PhotoPickerArgs>

    /**
     * app自己实现的文件选择器
     * */
    private lateinit var appFilePickerLauncher: ActivityResultLauncher<List<String>>

    /**
     * 保存文件的路径选择器
     * */
    private lateinit var savePathPickerLauncher: ActivityResultLauncher<MessageAdapter.SaveRequest>

    /**
     * 保存文件夹的路径选择器
     * */
    private lateinit var saveDirectoryPickerLauncher: ActivityResultLauncher<Uri?>

    /**
     * Per-file byte limit used by filterMediaItems. Each launch method overwrites it, and
     * Long.MAX_VALUE means no limit.
     */
    private var maxFileSize = Long.MAX_VALUE
    /**
     * Mime types accepted by filterMediaItems. Each launch method overwrites it before the picker
     * opens, and the callback reads it when the result arrives.
     */
    private var supportedMimeTypes: List<String> = allSupportedTypes.map { it.mimeType }

    /**
     * 获取下载目录的 URI
     */
    private fun getDownloadsDirectoryUri(): Uri {
        // 使用 MediaStore 创建或获取 下载 目录
        // 此功能在 Android 10 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val contentValues = contentValuesOf(
                MediaStore.MediaColumns.RELATIVE_PATH to Environment.DIRECTORY_DOWNLOADS +
                        File.separator + DownloadPath.MAIN_DOWNLOADS.path
            )
            // This runs every time the method is called, which includes each time
            // launchSaveDirectoryPicker is called without an explicit initial Uri.
            resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues)
        }
        // Builds an external-storage document Uri for the same relative path. Each "/" inside the
        // MAIN_DOWNLOADS path becomes "%2f" so the whole path stays one encoded document id. For
        // example, a path "a/b" ends in "a%2fb%2f".
        return Uri.parse(
            "content://com.android.externalstorage.documents/document/primary%3A%2f" +
                    Environment.DIRECTORY_DOWNLOADS + "%2f" +
                    DownloadPath.MAIN_DOWNLOADS.path.replace("/", "%2f") + "%2f"
        )
    }

    /**
     * app自己实现的照片选择器的回调
     */
    private val photoCallbackLazy by lazy { newPhotoCallback() }

    /**
     * app自己实现的文件选择器回调
     * */
    private val fileCallbackLazy by lazy { newFileCallback() }

    /**
     * 保存文件路径选择器的回调
     */
    private val savePathCallbackLazy by lazy { newSavePathCallback() }

    /**
     * 保存文件夹路径选择器的回调
     */
    private val saveDirectoryCallbackLazy by lazy { newSaveDirectoryCallback() }

    /**
     * 启动照片选择器
     * @param supportedFileTypeList 选择最终支持的文件类型，如果需要压缩，则包含压缩格式
     * @param maxSelectableCount 单次最多选择多少个，为1时单选，否则为多选，传null为不限制数量
     * @param singlePhotoSizeMax 允许单张照片最多的大小
     * @param confirmButtonText 最终确认时的按钮文字
     * @param requireUncompressedImages 如果后台如果不进行图片压缩，设置为true则强制使用原图，不会弹出提示
     * @param autoCompress 是否自动按需压缩图片和单张视频大小，不支持原图模式，不含组压
     * @param autoCompressFormat 自动压缩后的图片文件格式
     * @param compressTargetSizeBytes 开启自动压缩时，图片的预期大小低于此字节数
     * @param croppingArgs 剪裁配置，如果为null，则不需要剪裁界面
     * */
    fun launchPhotoPicker(
        supportedFileTypeList: List<FileType> = imageFileTypes,
        maxSelectableCount: Int? = 1,
        maxSelectableCountLimitToast: String? = maxSelectableCount?.let {
            // The default toast exists only when a count is given. A null count, meaning no limit,
            // gives a null toast.
            context.getString(ResourceStrings.MAX_SELECTABLE_COUNT_TOAST, maxSelectableCount)
        },
        singlePhotoSizeMax: Long = Long.MAX_VALUE,
        confirmButtonText: String = context.getString(CommonStrings.confirm),
        requireUncompressedImages: Boolean = false,
        autoCompress: Boolean = false,
        autoCompressFormat: ImageFormat = ImageFormat.JPEG,
        compressTargetSizeBytes: Int = 512000,
        showOriginPhotoCheckbox: Boolean = false,
        showWatermarkCheckbox: Boolean = false,
        initialSelectedOrigin: Boolean = false,
        initialSelectedWatermark: Boolean = false,
        croppingArgs: PhotoCroppingArgs? = null,
        useAppWatermark: Boolean = false,
    ) {
        // The when has no else branch, so adding an ImageFormat value forces a new mapping here.
        val internalCompressFormat = when (autoCompressFormat) {
            ImageFormat.JPEG -> FileType.JPEG
            ImageFormat.WEBP -> FileType.WEBP
        }
        maxFileSize = singlePhotoSizeMax
        // The filter list also gets the compression output type, so auto-compressed results still
        // pass. For example, with supported types [PNG] and WEBP output, the filter accepts PNG
        // and WEBP mime types.
        supportedMimeTypes = supportedFileTypeList.map {
            it.mimeType
        }.toMutableList().apply {
            if (!supportedFileTypeList.contains(internalCompressFormat)) {
                add(internalCompressFormat.mimeType)
            }
        }
        // The picker itself receives only the caller's types, without the added compression type.
        appPhotoPickerLauncher.launch(
            PhotoPickerArgs(
                pickMode = ImageSource.ALBUM,
                supportedMineTypes = supportedFileTypeList.map { it.mimeType },
                maxSelectableCount = maxSelectableCount,
                maxSelectableCountLimitToast = maxSelectableCountLimitToast,
                autoCompress = autoCompress,
                autoCompressFormat = autoCompressFormat,
                confirmButtonText = confirmButtonText,
                requireUncompressedImages = requireUncompressedImages,
                showOriginPhotoCheckbox = showOriginPhotoCheckbox,
                showWatermarkCheckBox = showWatermarkCheckbox,
                initialSelectedOrigin = initialSelectedOrigin,
                initialSelectedWatermark = initialSelectedWatermark,
                croppingArgs = croppingArgs,
                compressTargetSizeBytes = compressTargetSizeBytes,
                useAppWatermark = useAppWatermark,
            )
        )
    }

    /**
     * 启动相机拍摄照片或视频
     * @param supportedFileTypeList 选择最终支持的文件类型，如果需要压缩，则包含压缩格式
     * @param singlePhotoSizeMax 允许单张照片最多的大小
     * @param autoCompress 是否自动按需压缩图片和单张视频大小，不支持原图模式，不含组压
     * @param croppingArgs 剪裁配置，如果为null，则不需要剪裁界面
     * */
    fun launchCamera(
        supportedFileTypeList: List<FileType> = imageFileTypes,
        singlePhotoSizeMax: Long = Long.MAX_VALUE,
        autoCompress: Boolean = false,
        croppingArgs: PhotoCroppingArgs? = null,
    ) {
        // Unlike the album path, the filter list is exactly the supplied types and no compression
        // type is added. Camera capture is always single selection with a fixed 512000-byte
        // target.
        maxFileSize = singlePhotoSizeMax
        val imageMimeTypes = supportedFileTypeList.map { it.mimeType }
        supportedMimeTypes = imageMimeTypes
        appPhotoPickerLauncher.launch(
            PhotoPickerArgs(
                pickMode = ImageSource.CAMERA,
                supportedMineTypes = supportedFileTypeList.map { it.mimeType },
                maxSelectableCount = 1,
                maxSelectableCountLimitToast = null,
                autoCompress = autoCompress,
                croppingArgs = croppingArgs,
                compressTargetSizeBytes = 512000,
            )
        )
    }

    /**
     * 启动文件选择器
     * */
    fun launchFilePicker(
        supportedMimeTypes: List<FileType>? = videoFileTypes,
        singlePhotoSizeMax: Long = Long.MAX_VALUE,
    ) {
        // A null list passes through unchanged, so launchAppFilePicker falls back to
        // allSupportedTypes.
        launchAppFilePicker(supportedMimeTypes?.map { it.mimeType }, singlePhotoSizeMax)
    }

    /**
     * 启动创建文件的文件选择器
     * */
    fun launchSavePicker(fileName: String, mimeType: String) {
        // null reaches the callback only on this path, because newSavePathCallback drops null
        // results. The caller can therefore tell a missing picker from a cancelled one.
        try {
            savePathPickerLauncher.launch(MessageAdapter.SaveRequest(fileName, mimeType))
        } catch (e: ActivityNotFoundException) {
            // 没有文件选择器时的处理
            onPickSavePathResult?.invoke(null)
        }
    }

    /**
     * 启动保存文件夹的文件选择器
     * */
    fun launchSaveDirectoryPicker(
        pickerInitialUri: Uri = getDownloadsDirectoryUri()
    ) {
        // A default pickerInitialUri is evaluated before launch, so getDownloadsDirectoryUri and
        // its MediaStore insert run even when the launch then throws.
        try {
            saveDirectoryPickerLauncher.launch(pickerInitialUri)
        } catch (e: ActivityNotFoundException) {
            // 没有文件选择器时的处理
            onPickSaveDirectoryResult?.invoke(null)
        }
    }

    /**
     * 使用app自己实现的文件选择器
     * */
    fun launchAppFilePicker(supportedMimeTypes: List<String>? = null, singleFileSizeMax: Long = Long.MAX_VALUE) {
        // The same list both restricts what the document picker offers and decides what
        // filterMediaItems accepts afterwards.
        maxFileSize = singleFileSizeMax
        this.supportedMimeTypes = supportedMimeTypes ?: allSupportedTypes.map { it.mimeType }
        appFilePickerLauncher.launch(this.supportedMimeTypes)
    }

    /**
     * 对activity注册本启动器
     * */
    fun registerLaunchers(activityResultCaller: ActivityResultCaller) {
        // Each lazy callback object is passed as both the contract and the result callback, so one
        // instance handles both input and output. Calling this again reuses the same objects. With
        // the AndroidX result API, registration must happen before the caller reaches STARTED.
        appPhotoPickerLauncher = activityResultCaller.registerForActivityResult(
            photoCallbackLazy,
            photoCallbackLazy
        )
        appFilePickerLauncher =
            activityResultCaller.registerForActivityResult(fileCallbackLazy, fileCallbackLazy)
        savePathPickerLauncher = activityResultCaller.registerForActivityResult(
            savePathCallbackLazy,
            savePathCallbackLazy
        )
        saveDirectoryPickerLauncher = activityResultCaller.registerForActivityResult(
            saveDirectoryCallbackLazy,
            saveDirectoryCallbackLazy
        )
    }

    /**
     * app自己实现的照片选择器的回调
     */
    private fun newPhotoCallback() = object : PhotoPickerActivityBase() {
        // A null result, meaning cancel, is dropped, so onPickResult is not called. Size comes
        // from FileUtils.getFolderSize, and a failed type detection is logged and left null.
        override fun onResult(result: PhotoPickerResult?) {
            if (result != null) {
                val mediaManagements = result.images.map {
                    val outFile = File(it.path)
                    MediaSelection(
                        LocalMedia(
                            filePath = it.path,
                            name = it.originalFileName,
                            size = FileUtils.getFolderSize(outFile),
                            fileType = try {
                                ImageTypeDetector.detectFile(outFile)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                null
                            }
                        ),
                        isOriginSelected = it.isOriginSelected,
                        isWatermarkSelected = it.isWatermarkSelected
                    )
                }
                // Filtering uses the mime list and size limit from the most recent launch call,
                // not from the launch that opened this picker.
                onPickResult?.invoke(filterMediaItems(mediaManagements, supportedMimeTypes))
            }
        }
    }

    /**
     * app自己实现的文件选择器回调
     * */
    private fun newFileCallback() = object : OpenMultipleDocumentsContract() {
        // Copying runs in AppDispatchers.appScope. A null result becomes an empty list, and a
        // failure on one Uri is reported and skipped while the rest continue.
        override fun onResult(result: List<Uri>?) {
            launchOn(AppDispatchers.appScope) {
                val mediaManagements = ArrayList<MediaSelection>()
                result.orEmpty().forEach { uri ->
                    try {
                        queryMediaItem(uri)?.let { mediaManagements.add(it) }
                    } catch (e: IOException) {
                        reportFilePickFailure(uri, e)
                    } catch (e: SecurityException) {
                        reportFilePickFailure(uri, e)
                    } catch (e: IllegalArgumentException) {
                        reportFilePickFailure(uri, e)
                    }
                }
                // The unreadable-file toast appears only when something was picked and nothing
                // could be read. On cancel, onPickResult still fires with an empty list, unlike
                // the photo callback.
                awaitIo {
                    if (!result.isNullOrEmpty() && mediaManagements.isEmpty()) {
                        context.showToast(context.getString(ResourceStrings.UNREADABLE_FILE))
                    }
                    onPickResult?.invoke(filterMediaItems(mediaManagements, supportedMimeTypes))
                }
            }
        }
    }

    /**
     * 保存文件路径选择器的回调
     */
    private fun newSavePathCallback() = object : MessageAdapter() {
        // A cancelled pick sends nothing. When shouldGrantPermissionForSavedResult is true, read
        // and write access to the chosen Uri is persisted before the Uri is forwarded.
        override fun onActivityResult(result: Uri?) {
            if (result != null) {
                if (shouldGrantPermissionForSavedResult == true) {
                    context.contentResolver.takePersistableUriPermission(
                        result,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
                onPickSavePathResult?.invoke(result)
            }
        }
    }

    /**
     * 保存文件夹路径选择器的回调
     */
    private fun newSaveDirectoryCallback() = object : ActionCallback() {
        // Only a chosen directory is forwarded, so a cancel produces no callback.
        override fun onActivityResult(result: Uri?) {
            if (result != null) {
                onPickSaveDirectoryResult?.invoke(result)
            }
        }
    }

    /**
     * 查询媒体项
     * */
    private fun queryMediaItem(uri: Uri): MediaSelection? {
        // Returns null when the provider gives no cursor or an empty cursor. The name falls back
        // from DISPLAY_NAME, to the Uri's last path segment, to a random UUID. The mime type falls
        // back from the MIME_TYPE column to ContentResolver.getType.
        var fileName: String? = null
        var mimeType: String? = null
        context.contentResolver.query(uri, null, null, null, null)?.use { metadataCursor ->
            if (!metadataCursor.moveToFirst()) return null
            metadataCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).let {
                // DISPLAY_NAME 列不存在时此项为-1
                fileName = if (it >= 0) {
                    metadataCursor.getString(it) ?: uri.lastPathSegment ?: UUID.randomUUID().toString()
                } else {
                    uri.lastPathSegment ?: UUID.randomUUID().toString()
                }
            }
            metadataCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE).let { index ->
                if (index >= 0) mimeType = metadataCursor.getString(index)
            }
        } ?: return null
        val finalMimeType = mimeType ?: context.contentResolver.getType(uri)

        // 将文件拷贝到app的缓存目录
        val copiedDirectory = CacheDirectory.PICK_FILE.ensureDir()
        // The cached copy gets a random UUID name with no extension, so the display name is kept
        // separately. If openInputStream returns null, an empty file is left behind; its size of 0
        // is later rejected as unreadable.
        val targetFile = File(copiedDirectory, UUID.randomUUID().toString())
        FileOutputStream(targetFile).use { output ->
            context.contentResolver.openInputStream(uri)?.use { input ->
                input.copyTo(output)
            }
        }

        // The type is detected from the copied bytes, not from the provider's claimed mime type.
        val detectedFileType =  try {
            ImageTypeDetector.detectFile(targetFile)
        } catch (e: IOException) {
            null
        }
        // dbMimeType prefers the provider's value, then the detected type, then FileType.UNKNOWN.
        return MediaSelection(
            LocalMedia(
                filePath = targetFile.absolutePath,
                name = fileName.orEmpty(),
                size = FileUtils.getFolderSize(targetFile),
                fileType = detectedFileType,
                originalUri = uri,
                dbMimeType = finalMimeType ?: detectedFileType?.mimeType ?: FileType.UNKNOWN.mimeType
            )
        )
    }

    /**
     * 文件选择失败时记录错误信息
     */
    private fun reportFilePickFailure(uri: Uri, error: Exception) {
        // Only the Uri and the exception message are sent to EventReporter; the picked file is not
        // kept.
        EventReporter.reportCrash("AppMediaPicker_FilePickFailed", "uri=$uri, error=${error.message}")
    }

    /**
     * Keeps each rejection reason once, so ten oversized files produce a single message.
     */
    private fun MutableList<String>.addUnique(value: String) {
        if (!contains(value)) {
            add(value)
        }
    }

    /**
     * 过滤媒体项目，剔除不适用的项目，如太大，格式不支持等
     */
    private fun filterMediaItems(
        mediaManagements: List<MediaSelection>,
        supportedMimeTypes: List<String>
    ): List<MediaSelection> {
        // Items are checked in order: readable size, then type, then pixel dimensions, then byte
        // size. Each item stops at its first failing check, so it adds at most one reason.
        val filteredMedia = ArrayList<MediaSelection>()
        val reasonCodes = ArrayList<String>()
        val formattedMaxSize = FileUtils.formatSize(maxFileSize)

        mediaManagements.forEach { mediaWrapper ->
            val fileSize = mediaWrapper.fileSize
            val isOriginSelected = mediaWrapper.isOriginSelected

            if (fileSize == null || fileSize == 0L) {
                // 无法读取文件，不支持
                reasonCodes.addUnique(context.getString(ResourceStrings.UNREADABLE_FILE))
                return@forEach
            }
            val fileType = mediaWrapper.fileType

            // 格式是否支持
            if (!supportedMimeTypes.any {
                    // An item matches if any accepted mime type equals either the detected type's
                    // mime or the provider's dbMimeType. A null detected type compares as an empty
                    // string.
                    it == (fileType?.mimeType ?: "") ||
                            it == mediaWrapper.localMedia?.dbMimeType
                }) {
                reasonCodes.addUnique(context.getString(ResourceStrings.UNSUPPORTED_TYPE))
                return@forEach
            }

            // 是否存在图片尺寸过大的问题
            if ((isOriginSelected != false || !allowedMimeTypes.contains(fileType)) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // 只读取图片尺寸，不将图片加载到内存中
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // With inJustDecodeBounds set, only the header is read. An undecodable file leaves
                // width and height at -1, so it passes this check.
                BitmapFactory.decodeFile(mediaWrapper.localMedia?.filePath, options)
                val imageHeight = options.outHeight
                val imageWidth = options.outWidth
                // Either side over 15000 pixels rejects the item. For example, 16000×800 fails and
                // 14000×14000 passes.
                if (imageWidth.toLong() > 15000 || imageHeight.toLong() > 15000) {
                    // 图片尺寸过大
                    reasonCodes.addUnique(context.getString(ResourceStrings.IMAGE_TOO_LARGE))
                    return@forEach
                }
            }

            // 文件大小是否过大
            if (isOriginSelected == false && allowedMimeTypes.contains(fileType) || fileSize <= maxFileSize) {
                filteredMedia.add(mediaWrapper)
            } else {
                reasonCodes.addUnique(context.getString(ResourceStrings.FILE_TOO_LARGE, formattedMaxSize))
            }
        }
        if (reasonCodes.isNotEmpty()) {
            // All reasons appear together in one toast, joined with a full-width semicolon. The
            // accepted items are still returned.
            context.showToast(reasonCodes.joinToString("；"))
        }
        return filteredMedia
    }
}
