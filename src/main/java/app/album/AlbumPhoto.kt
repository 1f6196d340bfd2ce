package app.album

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
     * Falls back to a fixed label when the path has no parent directory, e.g. a bare file name.
     */
    val folderName by lazy { file.parentFile?.name ?: "未知文件夹" }

    val file by lazy { File(path) }

}
