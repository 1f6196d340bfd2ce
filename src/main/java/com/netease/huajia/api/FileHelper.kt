/*
 * Builds file paths in the app cache and in a huajia folder under public Downloads.
 */
package com.netease.huajia.api

import android.content.Context
import android.os.Environment
import java.io.File

object FileHelper {

    /**
     * directoryName becomes a file-name prefix, not a folder: "img" and "jpg" give
     * <cacheDir>/img<millis>.jpg.
     */
    fun buildCacheFilePath(context: Context, directoryName: String, suffix: String): String {
        return context.cacheDir.absolutePath +
                File.separator +
                directoryName + System.currentTimeMillis() + "." + suffix
    }

    /**
     * Only the directories are created here; the file itself is not.
     */
    fun getDownloadFilePath(fileName: String): String {
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!file.exists()) {
            file.mkdirs()
        }

        val galleryDir = File(file, "huajia")
        if (!galleryDir.exists()) {
            galleryDir.mkdirs()
        }

        val fileNamePath = File(galleryDir, fileName)
        return fileNamePath.path
    }
}
