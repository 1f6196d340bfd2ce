package app.storage.album

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import androidx.fragment.app.FragmentActivity
import app.codec.BinaryCodec
import app.media3.FileType
import storage.StorageStrings
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import filesaver.SaveResult
import java.io.ByteArrayOutputStream
import java.io.IOException

object AlbumUtil {
    /**
     * HEIC and WEBP both map to WEBP, and unlisted types fall back to PNG.
     */
    fun toCompressFormat(fileType: FileType): CompressFormat =
        when (fileType) {
            FileType.JPEG -> CompressFormat.JPEG
            FileType.PNG -> CompressFormat.PNG
            FileType.HEIC, FileType.WEBP -> CompressFormat.WEBP
            else -> CompressFormat.PNG
        }

    /**
     * Saves the given Bitmap to the user's album (gallery) in the specified format.
     *
     * It compresses the bitmap and writes it to a new file in the album using
     * the provided Activity context and Bitmap.
     *
     * @param activity The current Activity context used to resolve the album name and save the file.
     * @param bitmap The Bitmap image to be saved.
     * @param expectFileType The desired output image format (e.g., JPEG, PNG, WEBP).
     *
     * @param appendDpiAction An optional function to append DPI metadata to the saved image.
     */
    @Throws(IOException::class, PermissionNeverAskException::class)
    suspend fun saveBitmapToAlbum(activity: FragmentActivity, bitmap: Bitmap, expectFileType: CompressFormat, appendDpiAction: ((ByteArray) -> ByteArray?)? = null, onPermissionGranted: () -> Unit): SaveResult? {
        val extension = when (expectFileType) {
            CompressFormat.JPEG -> "jpg"
            CompressFormat.PNG -> "png"
            else -> "webp"
        }
        // A 16-character random hex name keeps repeated saves of the same image from overwriting
        // one another.
        val fileName = "${BinaryCodec.randomHexString(16)}.$extension"
        val albumName = activity.getString(StorageStrings.savePermissionRationale)
        // The bytes are produced inside saveBlock, so compression runs only when MediaSaver calls
        // it.
        return MediaSaver.saveFileWithProcessByteArray(activity, processByteArray = {
            val byteArrayOutputStream = ByteArrayOutputStream()
            byteArrayOutputStream.use {
                when (expectFileType) {
                    // JPEG and WEBP use quality 75, while PNG gets 100, which the lossless PNG
                    // encoder ignores.
                    CompressFormat.JPEG -> bitmap.compress(CompressFormat.JPEG, 75, byteArrayOutputStream)
                    CompressFormat.PNG -> bitmap.compress(CompressFormat.PNG, 100, byteArrayOutputStream)
                    else -> bitmap.compress(CompressFormat.WEBP, 75, byteArrayOutputStream)
                }
            }
            val bmpData = byteArrayOutputStream.toByteArray()

            appendDpiAction?.invoke(bmpData) ?: bmpData
        }, fileName = fileName, permissionRationale = albumName, onPermissionGranted = onPermissionGranted)
    }
}
