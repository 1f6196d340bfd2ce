/*
 * Wraps one image source (a drawable resource, an in-memory Bitmap or a URL) behind ImageSource
 * and exposes its encoded bytes through asBinaryImage. Each constructor stores the context, falls
 * back to JPEG when no format is given, and picks the matching convertor. The format stays public
 * so callers can pass it on to compression. The convertors share compressBitmap, which encodes at
 * quality 75.
 */
package app.share2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import app.ext2.awaitDefault
import app.image2.ImageUtil
import app.net.Downloader
import java.io.ByteArrayOutputStream

class ShareImage: ShareItem {

    private val context: Context
    private val convertor: ImageSource
    val format: Bitmap.CompressFormat

    constructor(context: Context, @DrawableRes resid: Int, compressFormat: Bitmap.CompressFormat? = null) {
        this.context = context
        this.format = compressFormat?: Bitmap.CompressFormat.JPEG
        convertor = ResourceConvertor(context,resid,this.format)
    }

    /**
     * Unlike the other constructors, compressFormat has no default here, so callers must pass a
     * format or null.
     */
    constructor(context: Context, bitmap: Bitmap, compressFormat: Bitmap.CompressFormat?) {
        this.context = context
        this.format = compressFormat?: Bitmap.CompressFormat.JPEG
        convertor = BitmapConvertor(context,bitmap,this.format)
    }

    constructor(context: Context, url: String, compressFormat: Bitmap.CompressFormat? = null) {
        this.context = context
        this.format = compressFormat?: Bitmap.CompressFormat.JPEG
        convertor = UrlConvertor(context,url,this.format)
    }

    suspend fun asBinaryImage(): ByteArray? = awaitDefault {
        return@awaitDefault convertor.load()
    }

    interface ImageSource {
        suspend fun load(): ByteArray?
    }

    abstract class ImageConvertor(val context: Context) : ImageSource {

        /**
         * A recycled bitmap gives null instead of being encoded. Closing a ByteArrayOutputStream
         * has no effect on its buffer, so toByteArray still works after use.
         */
        fun compressBitmap(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat) : ByteArray? {
            val output = ByteArrayOutputStream()
            if (!bitmap.isRecycled) {
                output.use { bitmap.compress(compressFormat,75,it) }
                return output.toByteArray()
            }
            return null
        }
    }

    class ResourceConvertor(context: Context, @DrawableRes private val resId: Int, private val compressFormat: Bitmap.CompressFormat) : ImageConvertor(context) {

        override suspend fun load(): ByteArray? {
            val bitmap = BitmapFactory.decodeResource(context.resources,resId)!!
            return compressBitmap(bitmap,compressFormat)
        }
    }

    class BitmapConvertor(context: Context, private val bitmap: Bitmap, private val compressFormat: Bitmap.CompressFormat
    ) : ImageConvertor(context) {

        override suspend fun load(): ByteArray? {
            return compressBitmap(bitmap,compressFormat)
        }
    }

    class UrlConvertor(context: Context, private val url: String, private val compressFormat: Bitmap.CompressFormat) : ImageConvertor(context) {

        override suspend fun load(): ByteArray? {
            val bytes = Downloader.download(url)?: return null
            // A bounds-only decode fills in the MIME type and dimensions without allocating
            // pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes,0,bytes.size,options)
            val mime = options.outMimeType
            // JPEG, GIF and PNG downloads are returned exactly as downloaded, so compressFormat
            // does not apply to them.
            if (mime != null && (mime == "image/jpeg" || mime == "image/gif" || mime == "image/png") ) {
                return bytes
            }
            // Other types, including ones the decoder cannot identify, are fully decoded with a
            // sample size from ImageUtil.calculateSampleSize. That call gets these bounds and
            // 4,194,304 (1024 * 1024 * 4). The result is then re-encoded in compressFormat, and a
            // failed decode returns null.
            val (sourceW, sourceH) = Pair(options.outWidth,options.outHeight)
            val length = bytes.size
            val bitmap = BitmapFactory.decodeByteArray(bytes,0,length, BitmapFactory.Options().apply {
                inSampleSize = ImageUtil.calculateSampleSize(sourceW,sourceH,1024 * 1024 * 4, Long.MAX_VALUE)
            })?: return null
            return compressBitmap(bitmap, compressFormat)
        }
    }

}
