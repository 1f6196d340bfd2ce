/*
 * Holds file helpers for size text, content-hash file names, recursive size and deletion,
 * directory creation and opening a Uri in another app. hashedFileName hashes the file with MD5,
 * then asks ImageTypeDetector for a suffix when no extension is given. ensureDirectory wraps
 * makeDirectory and turns its false result or SecurityException into an IOException or a false
 * return. The object keeps no state, so its functions can be called in any order.
 */
package app.media3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.codec.toHexString
import app.crypto3.Hasher
import java.io.File
import java.io.IOException
import java.text.DecimalFormat

object FileUtils {

    /**
     * Picks the largest binary unit the size reaches and prints one decimal place, so 1536 gives
     * 1536/1024 = 1.5KB. Sizes below 1024, negatives included, print as whole bytes such as 512B.
     * The decimal separator follows DecimalFormat's default-locale symbols.
     */
    fun formatSize(size: Long): String {
        val unit = 1_024L

        val tb = unit * unit * unit * unit
        val gb = unit * unit * unit
        val mb = unit * unit
        val kb = unit

        val decimalFormat = DecimalFormat("0.0")

        val result = when {
            size >= tb -> "${decimalFormat.format(size.toFloat() / tb)}TB"
            size >= gb -> "${decimalFormat.format(size.toFloat() / gb)}GB"
            size >= mb -> "${decimalFormat.format(size.toFloat() / mb)}MB"
            size >= kb -> "${decimalFormat.format(size.toFloat() / kb)}KB"
            else -> "${size}B"
        }

        return result
    }

    @Throws(IOException::class)
    fun hashedFileName(
        inputFile: File,
        extension: String? = null,
        mimeTypeHint: String? = null
    ): String {
        // Reads the whole file to build the digest; use closes the stream even when hashing
        // throws.
        val digest = inputFile.inputStream().use { stream ->
            Hasher.digestStream(stream, Hasher.DigestAlgorithm.MD5)
        }

        val hash = digest.toHexString()

        // A non-blank extension wins outright, so the header is not read. A blank string falls
        // through to detection.
        extension?.takeIf { it.isNotBlank() }?.let {
            return "$hash.$it"
        }

        // Second choice is the type sniffed from the first bytes, which opens the file again. It
        // can also be a video type such as MP4 or MOV.
        ImageTypeDetector.detectFile(inputFile)?.let { type ->
            return "$hash.${type.extension}"
        }

        // Last resort before the bare hash: the first FileType whose mimeType equals the hint
        // exactly.
        mimeTypeHint?.let { mimeType ->
            FileType.values()
                .firstOrNull { it.mimeType == mimeType }
                ?.let {
                    return "$hash.${it.extension}"
                }
        }

        return hash
    }

    /**
     * 递归 获取文件或文件夹大小
     * @param rootFile 文件或文件夹
     * @return size，出错时为 0
     */

    fun getFolderSize(rootFile: File): Long {
        // An exception makes this call return 0 and drops what was summed so far at this level. A
        // failing subfolder only adds 0, because its own recursive call catches the exception.
        try {
            if (!rootFile.exists()) {
                return 0
            }
            if (rootFile.isFile) {
                return rootFile.length()
            }
            // listFiles gives null when the directory can't be listed, and that counts as size 0.
            val files = rootFile.listFiles() ?: return 0
            var size: Long = 0
            for (sub in files) {
                size += if (sub.isDirectory) {
                    getFolderSize(sub) //如果下面还有文件
                } else {
                    sub.length()
                }
            }
            return size
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Ensures that this file exists as a directory in the file system. If the directory did not exist,
     * it will be created.
     *
     * @param fatal whether a failure is thrown instead of returned.
     * @throws IOException if the operation fails and [fatal] is true.
     * @return true if the directory exists.
     */

    @Throws(IOException::class)
    fun File.ensureDirectory(fatal: Boolean = true): Boolean {
        return try {
            // A false result from makeDirectory means the path is neither an existing directory
            // nor one that could be created.
            if (!makeDirectory(this)) {
                if (fatal) {
                    throw IOException("not a valid dir")
                } else {
                    return false
                }
            } else
                return true
        } catch (ssr: SecurityException) {
            if (fatal) {
                throw IOException("path not accessible", ssr)
            }
            false
        }
    }

    @Throws(SecurityException::class)
    fun makeDirectory(path: File): Boolean {
        if (path.isDirectory) return true

        try {
            // mkdirs can return false when the directory appeared in the meantime, so the final
            // isDirectory check decides. A SecurityException from mkdirs is swallowed here, but
            // one from isDirectory still reaches the caller.
            if (path.mkdirs()) return true
        } catch (e: SecurityException) {
        }

        return path.isDirectory
    }

    fun openUri(context: Context, uri: Uri) {
        try {
            val intent = Intent()
            // NEW_TASK lets the activity start from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setAction(Intent.ACTION_VIEW)
            // The wildcard type lets any installed viewer offer to handle the Uri.
            intent.setDataAndType(uri, "*/*")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Raised when no installed app accepts the intent; the user gets a long toast instead
            // of a crash.
            Toast.makeText(context, "无法打开此类型文件", Toast.LENGTH_LONG).show()
        }
    }

    // Deletes the contents of a directory tree; the directories themselves are kept.
    fun deleteRecursively(path: File): Boolean {
        // A missing path counts as already deleted, and a plain file reports the result of
        // delete().
        if (!path.exists()) return true
        if (!path.isDirectory) return path.delete()
        // all stops at the first child that fails, so later siblings are left untouched. An empty
        // directory gives true and an unlistable one gives false.
        return path.listFiles()?.all { deleteRecursively(it) } ?: false
    }

}
