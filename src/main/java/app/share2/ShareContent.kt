/*
 * Turns a ShareImage into size-limited bytes and writes bytes to a file in the app's external
 * files directory, both inside awaitDefault, so platform subclasses can build share payloads from
 * them. A null image, null data or missing directory yields null.
 */
package app.share2

import android.content.Context
import app.ext2.awaitDefault
import app.image2.ImageUtil
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

abstract class ShareContent<T> {

    /**
     * Passes the image's loaded bytes, the caller's size limit and the image's format to
     * ImageUtil.compressBytes, with the two remaining limits set to their maximum values.
     */
    suspend fun compress(image: ShareImage?, sizeLimit: Int): ByteArray? =
        awaitDefault { image?: return@awaitDefault null
            ImageUtil.compressBytes(image.asBinaryImage(),sizeLimit,Int.MAX_VALUE,Long.MAX_VALUE,image.format)
        }

    suspend fun byteArrayToFile(context: Context, data: ByteArray?): File? =
        awaitDefault {  data?: return@awaitDefault null
            val dir = context.getExternalFilesDir(null)?: return@awaitDefault null
            dir.mkdirs()
            // The name comes from the current millisecond, so two calls in the same millisecond
            // pick the same name, and the older file is deleted and replaced.
            val file = File(dir,"share_${System.currentTimeMillis()}.jpg")
            if (file.exists()) file.delete()
            file.createNewFile()
            try {
                BufferedOutputStream(FileOutputStream(file)).use {
                    it.write(data)
                    // Returning inside use closes the stream before the file is handed back; on
                    // IOException the trace is printed and null is returned.
                    return@awaitDefault file
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return@awaitDefault null
        }

}
