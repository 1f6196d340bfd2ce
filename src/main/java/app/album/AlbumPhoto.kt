/*
 * Describes one media item by its path; a File built lazily from that path feeds the folder name,
 * the extension-based type and the file Uri, while the duration comes only from MediaStore.
 */
package app.album

import android.net.Uri
import app.media3.FileType
import java.io.File

data class AlbumPhoto(
    val name: String,
    val path: String,
    val timestamp: Long,
    val durationMillisFromMediaStore: Long? = null,
    val fileTypeFromMediaStore: FileType? = null,
) {
    /**
     * For example, /a/Camera/x.jpg gives "Camera", while a bare file name has no parent, so the
     * fallback label is used instead.
     */
    val folderName by lazy { file.parentFile?.name ?: "未知文件夹" }

    val file by lazy { File(path) }

    /** MediaStore's type, else the one the file's extension names. */
    val fileType: FileType? by lazy { fileTypeFromMediaStore ?: FileType.fromExtension(file.extension) }

    val durationMillis: Long? get() = durationMillisFromMediaStore

    val uri: Uri by lazy { Uri.fromFile(file) }

}
