/*
 * Maps a URI that names a local absolute path to a File, returning null for asset URIs and other
 * schemes.
 */
package image.mapper

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.firstPathSegment
import coil.util.isAssetUri
import java.io.File

/**
 * 映射 file:// URIs 到其底层 [File]。
 */
class UriToFileMapper : Mapper<Uri, File> {

    private fun isFileUri(data: Uri) = with(data) {
        !isAssetUri(data) &&
            (scheme == null || scheme == ContentResolver.SCHEME_FILE) && (path
            ?: "").startsWith('/') && firstPathSegment != null
    }

    /**
     * A file URI gives a File of its path. A scheme-less one such as /sdcard/a.png uses the whole
     * string as the path.
     */
    override fun map(data: Uri, options: Options): File? {
        return when {
            !isFileUri(data) -> null // 跳过不是文件 URI 的内容。
            data.scheme == ContentResolver.SCHEME_FILE -> {
                data.path?.let { File(it) }
            }
            else -> File(data.toString())
        }
    }
}
