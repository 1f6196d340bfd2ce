/*
 * Helpers for downloaded files: choosing a free path in the download folder, opening a file in
 * another app with a guessed MIME type, and writing a Bitmap to disk.
 */
package util.file

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.util2.AppUtils2
import com.netease.huajia.api.FileHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object FileUtils {
    /**
     * Maps a lowercase extension to a MIME type; extensions not listed here make openFile fall
     * back to a wildcard type.
     */
    private val mimeTypes = mapOf(
        "bmp" to "image/bmp",
        "zip" to "application/zip",
        "pdf" to "application/pdf",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "svg" to "image/svg+xml"
    )

    //创建一个文件唯一的文件地址
    fun uniqueFilePath(fileName: String): String {
        var file: File = File(FileHelper.getDownloadFilePath(fileName))
        // Splits at the first dot and appends (1) to the base each round, so a.tar.gz becomes
        // a(1).tar.gz, then a(1)(1).tar.gz if that also exists; a name without a dot gets the
        // suffix at its end.
        while (file.exists()) {
            val dot = file.name.indexOf(".").let { if (it == -1) file.name.length else it }
            val baseName: String = file.name.substring(0, dot)
            val extension: String = file.name.substring(dot)
            file = File(FileHelper.getDownloadFilePath("$baseName(1)$extension"))
        }
        return file.path
    }

    //使用系统应用打开文件
    fun openFile(context: Context, file: File) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val data: Uri
        // From Android N a content Uri from the FileProvider with authority package name plus
        // .fileProvider is used, with read permission granted to the receiving app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            data =
                FileProvider.getUriForFile(
                    context,
                    AppUtils2.getPackageName2 + ".fileProvider",
                    file
                )
        } else {
            data = Uri.fromFile(file)
        }
        var mimeType: String? = "*/*"
        val index = file.name.indexOf(".")
        if (index == -1) {
            mimeType = "*/*"//获取文件file的MIME类型
        } else {//获取文件file的MIME类型
            var extension = MimeTypeMap.getFileExtensionFromUrl(file.path)
            if (extension.isNullOrEmpty()) {
                extension = file.name.substring(index + 1, file.name.length)
            }
            mimeType = mimeTypes[extension.lowercase(Locale.getDefault())] ?: "*/*"
        }
        //设置intent的data和Type属性。
        intent.setDataAndType(data, mimeType)
        //跳转
        context.startActivity(intent)
    }

    fun saveBitmap(
        bitmap: Bitmap?,
        file: File,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Boolean {
        if (bitmap == null) {
            return false
        }
        // Creates missing parent folders before opening the stream.
        file.parentFile?.mkdirs()
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            bitmap.compress(format, quality, fos)
            fos.flush()
            // True once compress and flush return without throwing; the stream is closed in
            // finally and close errors are only printed.
            return true
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
