/*
 * Names each subdirectory of the app's Android cache directory, with a byte-size figure per entry.
 * ensureDir creates a directory on demand, and clearCache removes it with all its contents until a
 * later ensureDir recreates it. The companion adds path helpers: a prefix test for whether a path
 * lies under the cache root, a single-file delete guarded by that test, and removal of stale
 * top-level files for an entry.
 */
package app.storage2

import app.util2.AppContext
import java.io.File
import java.io.IOException

/**
 * expectedSize is in bytes; for example 10 * 1024 * 1024L is 10,485,760, and the L suffix keeps
 * the product a Long.
 */
enum class CacheDirectory(
    private val subDirName: String,
    val expectedSize: Long
) {
    OKHTTP(
        subDirName = "okhttp",
        expectedSize = 10 * 1024 * 1024L // 10MB
    ),
    COIL(
        subDirName = "coil_image_cache",
        expectedSize = 256 * 1024 * 1024L // 256MB
    ),
    COIL_OKHTTP(
        subDirName = "coil_okhttp",
        expectedSize = 256 * 1024 * 1024L // 256MB
    ),
    TAKE_PHOTO(
        subDirName = "take_photo",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    PICK_FILE(
        subDirName = "pick_file",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    DOWNLOADER_DEFAULT(
        subDirName = "downloads",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    VERSION_UPDATE(
        subDirName = "version_update",
        expectedSize = 25 * 1024 * 1024L // 25MB
    ),
    SHARE_IMAGE(
        subDirName = "share_image",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    DALREREX(
        subDirName = "dalrerex",
        expectedSize = 4 * 1024 * 1024L // 4MB
    ),
    MEDIA_PLAYER_CACHE(
        subDirName = "media_player_cache",
        expectedSize = 128 * 1024 * 1024L // 128MB
    ),
    COMPRESS_IMAGE_CACHE(
        subDirName = "compress_image_cache",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    PHOTO_PICKER_CACHE(
        subDirName = "photo_picker_cache",
        expectedSize = 128 * 1024 * 1024L // 128MB
    ),
    IM_FILE_UPLOAD_CACHE(
        subDirName = "im_file_upload_cache",
        expectedSize = 64 * 1024 * 1024L // 64MB
    ),
    ANNOTATION_IMAGE_CACHE(
        subDirName = "annotation_image_cache",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    PAINT_CACHE(
        subDirName = "paint_cache",
        expectedSize = 256 * 1024 * 1024L // 256MB
    ),
    REVIEW_IMAGE_CACHE(
        subDirName = "review_image_cache",
        expectedSize = 64 * 1024 * 1024L // 64MB
    ),
    PRICE_LIST_IMAGE_CACHE(
        subDirName = "price_list_image_cache",
        expectedSize = 64 * 1024 * 1024L // 64MB
    ),
    PAINTING_PROCESS_CACHE(
        subDirName = "painting_process_cache",
        expectedSize = 256 * 1024 * 1024L // 256MB
    ),
    PHYSICAL_EDITOR_CACHE(
        subDirName = "physical_editor_cache",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    WATERMARK_TOOL_CACHE(
        subDirName = "watermark_tool_cache",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    COOPERATED_BUYER_SHARING_CACHE(
        subDirName = "cooperated_buyer_sharing_cache",
        expectedSize = 20 * 1024 * 1024L // 20MB
    ),
    SKIN(
        subDirName = "skin_cache",
        expectedSize = 128 * 1024 * 1024L // 128MB
    ),
    UTILITIES(
        subDirName = "utilities",
        expectedSize = 10 * 1024 * 1024L // 10MB
    ),
    IM_ANIMATION(
        subDirName = "im_animation",
        expectedSize = 128 * 1024 * 1024L // 128MB
    )
    ;

    fun ensureDir(): File {
        // The path is rebuilt on every call as cacheDir/subDirName, so OKHTTP gives
        // cacheDir/okhttp; mkdirs also creates any missing parents.
        val dir = File(AppContext.instance.appContext.cacheDir, subDirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun clearCache() {
        val baseDir = AppContext.instance.appContext.cacheDir
        val dir = baseDir.resolve(subDirName)
        // Removes the subdirectory itself, not just its files; deleteRecursively returns false
        // rather than throwing when something cannot be deleted.
        dir.deleteRecursively()
    }

    companion object {
        /**
         * 仅当 [path] 位于本 App 的 cacheDir 下时删除文件。
         */
        fun deleteFileIfCached(path: String) {
            // Paths outside cacheDir are left alone. A failed delete is silent, because exceptions
            // are caught and the Boolean from delete is discarded.
            if (!isInCacheDir(path)) return
            try {
                File(path).delete()
            } catch (e: SecurityException) {
                // 忽略
            } catch (e: IOException) {
                // 忽略
            }
        }

        /**
         * 遍历本目录下所有文件，删除最后修改时间早于 [maxAgesMillis] 之前的文件。
         *
         * @param maxAgesMillis 最大存活时间（毫秒）
         */
        fun CacheDirectory.trimOldFiles(maxAgesMillis: Long) {
            // This is an extension declared inside the companion, so callers need the companion in
            // scope, as in with(CacheDirectory) { COIL.trimOldFiles(ms) }. Example: now 10,000 and
            // maxAgesMillis 3,000 give a cutoff of 7,000, so a file modified at 6,999 is deleted
            // and one modified at 7,000 is kept.
            val now = System.currentTimeMillis()
            runCatching {
                val cutoff = now - maxAgesMillis
                // ensureDir creates the directory if it is missing. Only regular files directly
                // inside are checked, and subdirectories are skipped. A null from listFiles
                // becomes a no-op through the safe call.
                ensureDir().listFiles()?.forEach { file ->
                    if (file.isFile && file.lastModified() < cutoff) file.delete()
                }
            }.onFailure { it.printStackTrace() }
        }

        /**
         * 判断 [path] 文件是否位于本 App 的 cacheDir 下。
         */
        fun isInCacheDir(path: String): Boolean {
            val cacheDir = AppContext.instance.appContext.cacheDir.absolutePath
            val filePath = File(path).absolutePath
            // Compares absolute path strings by prefix, so cacheDir/coil_image_cache/a.jpg passes
            // and filesDir/a.jpg does not.
            return filePath.startsWith(cacheDir)
        }
    }
}
