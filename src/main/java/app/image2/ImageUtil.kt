/*
 * Provides helpers for image bytes and bitmaps: writing a density into JPEG and PNG headers,
 * clearing GPS EXIF tags, shrinking images below a byte limit, checking that a PNG has its
 * required chunks, and saving or rotating bitmaps. compressImage reads the bounds, asks
 * calculateSampleSize whether downsampling is needed, checks the detected type, then hands the
 * file bytes to compressBytes. compressBytes decodes with that sample size, applies the EXIF
 * rotation, lowers JPEG quality step by step and finally rescales with toDensity and roundScale
 * until the output fits. The object holds no mutable state, only constant lists.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import app.ext2.awaitDefault
import app.media3.FileType
import app.media3.ImageTypeDetector
import app.storage2.CacheDirectory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.CRC32
import kotlin.math.pow
import kotlin.math.sqrt

object ImageUtil {

    /**
     * clearGpsTags nulls each of these attributes that currently has a non-blank value.
     */
    private val gpsTagNames = listOf(
        "GPSAltitude", "GPSAltitudeRef", "GPSAreaInformation",
        "GPSDateStamp", "GPSDestBearing", "GPSDestBearingRef",
        "GPSDestDistance", "GPSDestDistanceRef",
        "GPSDestLatitude", "GPSDestLatitudeRef",
        "GPSDestLongitude", "GPSDestLongitudeRef",
        "GPSDifferential", "GPSDOP",
        "GPSImgDirection", "GPSImgDirectionRef",
        "GPSLatitude", "GPSLatitudeRef",
        "GPSLongitude", "GPSLongitudeRef",
        "GPSMapDatum", "GPSMeasureMode",
        "GPSProcessingMethod", "GPSSatellites",
        "GPSSpeed", "GPSSpeedRef",
        "GPSStatus", "GPSTimeStamp",
        "GPSTrack", "GPSTrackRef",
        "GPSVersionID",
    )

    // Writes the density into the JFIF APP0 header (units byte 1 = dots per inch).
    fun setDpiInHeader(imageData: ByteArray, dpi: Int): ByteArray {
        // Offsets assume the array begins with SOI and a JFIF APP0 segment: byte 13 is the units
        // field, 14–15 and 16–17 are the big-endian X and Y densities. Only the low 16 bits of dpi
        // are written, so 300 gives 0x01, 0x2C. The input array is changed in place and returned.
        imageData[13] = 0x01
        imageData[14] = ((dpi shr 8) and 0xFF).toByte()
        imageData[15] = (dpi and 0xFF).toByte()
        imageData[16] = ((dpi shr 8) and 0xFF).toByte()
        imageData[17] = (dpi and 0xFF).toByte()
        return imageData
    }

    // Inserts a pHYs chunk right after the PNG signature and IHDR chunk.
    fun insertDpiChunk(imageData: ByteArray, dpi: Int): ByteArray {
        // The new chunk is 21 bytes: 4 length, 4 type, 9 data, 4 CRC. The first 33 bytes are the
        // 8-byte signature plus the 25-byte IHDR chunk, so everything after them moves to offset
        // 54.
        val result = ByteArray(imageData.size + 21)
        System.arraycopy(imageData, 0, result, 0, 33)
        System.arraycopy(imageData, 33, result, 54, imageData.size - 33)

        // Template for the inserted chunk; the density bytes at 41..48 and the CRC at 50..53 are
        // overwritten below.
        val pHYsChunk = intArrayOf(
            0x00, 0x00, 0x00, 0x09,
            0x70, 0x48, 0x59, 0x73,
            0x00, 0x00, 0x17, 0x12,
            0x00, 0x00, 0x17, 0x12,
            0x01,
            0x67, 0x9F, 0xD2, 0x52
        )
        for (i in pHYsChunk.indices) {
            result[33 + i] = (pHYsChunk[i] and 0xFF).toByte()
        }

        // Converts dots per inch to dots per metre, e.g. 300 / 0.0254 = 11811. This is written
        // big-endian as X at 41..44 and copied as Y to 45..48.
        val ppm = (dpi / 0.0254).toInt()
        result[41] = ((ppm shr 24) and 0xFF).toByte()
        result[42] = ((ppm shr 16) and 0xFF).toByte()
        result[43] = ((ppm shr 8) and 0xFF).toByte()
        result[44] = (ppm and 0xFF).toByte()
        result[45] = result[41]
        result[46] = result[42]
        result[47] = result[43]
        result[48] = result[44]

        // The CRC covers the 4 type bytes and 9 data bytes starting at 37, not the length field.
        // It is stored big-endian at 50..53.
        val crcData = ByteArray(13)
        System.arraycopy(result, 37, crcData, 0, 13)
        val crc = crc32(crcData)
        result[50] = ((crc shr 24) and 0xFF).toByte()
        result[51] = ((crc shr 16) and 0xFF).toByte()
        result[52] = ((crc shr 8) and 0xFF).toByte()
        result[53] = (crc and 0xFF).toByte()

        return result
    }

    /**
     * CRC32.value holds the unsigned 32-bit checksum in the low bits of the Long.
     */
    private fun crc32(data: ByteArray): Long {
        val crc32 = CRC32()
        crc32.update(data)
        return crc32.value
    }

    /**
     * Rounds half up for non-negative inputs; negative values truncate toward zero instead.
     */
    private fun roundToInt(value: Double): Int {
        return (value + 0.5).toInt()
    }

    /**
     * Produces an inTargetDensity that, paired with toDensity as inDensity, makes a decode scale
     * by about the given factor. For 0.5: density 1073741824, target 536870912, the float ratio is
     * 0.5, and the result stays 536870912.
     */
    fun roundScale(adjustedScaleFactor: Double): Int {
        val density = toDensity(adjustedScaleFactor)
        val targetDensity = roundToInt(density * adjustedScaleFactor)
        return roundToInt(adjustedScaleFactor / (targetDensity.toFloat() / density) * targetDensity)
    }

    /**
     * Maps the factor, or its reciprocal when above 1, onto Int.MAX_VALUE so the result never
     * exceeds it. Both 0.5 and 2.0 give 1073741824.
     */
    fun toDensity(adjustedScaleFactor: Double): Int {
        return Math.round(Int.MAX_VALUE * if ((adjustedScaleFactor <= 1.0)) {
            adjustedScaleFactor
        } else {
            1 / adjustedScaleFactor
        }).toInt()
    }

    /**
     * The ExifInterface constructor's IOException is not caught and reaches the caller.
     */
    fun stripGpsFromFile(path: String) = clearGpsTags(ExifInterface(path))

    private fun clearGpsTags(exifInterface: ExifInterface) {
        // saveAttributes rewrites the file, so it only runs when at least one tag was cleared.
        var hasUpdate = false
        gpsTagNames.forEach { tag ->
            val value = exifInterface.getAttribute(tag)
            if (!value.isNullOrBlank()) {
                exifInterface.setAttribute(tag, null)
                hasUpdate = true
            }
        }
        if (hasUpdate) {
            exifInterface.saveAttributes()
        }
    }

    // Returns the path of the compressed copy, or the original path when no compression is done.
    suspend fun compressImage(
        path: String,
        sizeLimit: Int = 512 * 1000,
        maxImagePixelCount: Int = 4096 * 1024,
        maxImageSide: Long = 15000,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ) = awaitDefault {
        val file = File(path)
        if (!file.exists()) {
            return@awaitDefault path
        }
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val sampleSize = calculateSampleSize(options.outWidth, options.outHeight, maxImagePixelCount, maxImageSide)

        // A file that is already within the byte limit and needs no downsampling is returned as
        // is.
        if (file.length() <= sizeLimit && sampleSize == 1) {
            return@awaitDefault path
        }

        val fileType = try {
            ImageTypeDetector.detectFile(file)
        } catch (e: IOException) {
            null
        }
        // Only BMP, JPEG and PNG are recompressed. Undetectable or other types, GIF included, keep
        // their original path.
        if (fileType == null || fileType !in getSupportedFormats()) {
            return@awaitDefault path
        }

        // The whole file is loaded into memory with one read call, sized from file.length() cast
        // to Int.
        val sourceBytes = ByteArray(file.length().toInt())
        try {
            FileInputStream(file).use { it.read(sourceBytes) }
        } catch (e: IOException) {
            return@awaitDefault path
        }

        // A null result from compressBytes falls back to the original path.
        val compressedData = compressBytes(sourceBytes, sizeLimit, maxImagePixelCount, maxImageSide, compressFormat)
            ?: return@awaitDefault path

        // The name is the current millis plus a random 0–999 offset. It always ends in .jpg,
        // whatever compressFormat is.
        val outFilePath = "${System.currentTimeMillis() + (Math.random() * 1000).toLong()}.jpg"
        val outFile = File(CacheDirectory.COMPRESS_IMAGE_CACHE.ensureDir(), outFilePath)
        try {
            FileOutputStream(outFile).use { it.write(compressedData, 0, compressedData.size) }
        } catch (e: IOException) {
            return@awaitDefault path
        }
        outFile.path
    }

    fun compressBytes(
        data: ByteArray?,
        sizeLimit: Int,
        maxImagePixelCount: Int,
        maxImageSide: Long,
        compressFormat: Bitmap.CompressFormat
    ): ByteArray? {
        // A null input yields null.
        var srcData = data ?: return null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(srcData, 0, srcData.size, options)
        val sampleSize = calculateSampleSize(options.outWidth, options.outHeight, maxImagePixelCount, maxImageSide)
        val mime = options.outMimeType

        // Unlike compressImage, this accepts any sample size up to 1 as needing no downsampling.
        if (srcData.size <= sizeLimit && sampleSize <= 1) {
            return srcData
        }

        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        // Decodes with the power-of-two sample size; if decoding fails the method returns null.
        var bitmap = BitmapFactory.decodeByteArray(srcData, 0, srcData.size, options) ?: return null
        // readExifRotation returns -1 on error and 0 for normal orientation, so only 90, 180 or
        // 270 rotate.
        val rotation = readOrientationFromBytes(srcData)
        if (rotation > 0) {
            bitmap = rotateBitmap(bitmap, rotation)
        }

        // JPEG has no alpha, so a PNG is drawn onto white before JPEG encoding.
        if (mime == "image/png" && compressFormat == Bitmap.CompressFormat.JPEG) {
            bitmap = fillWhiteBackground(bitmap)
        }

        val outputStream = ByteArrayOutputStream()
        try {
            // Quality schedule: when the image was sampled it tries 75 first, then the loop gives
            // 60 and 38. Unsampled, the loop tries 75, 60, 38. The last try is below 45 and still
            // runs.
            var quality = 75
            var qualityReduceNum = 0
            if (options.inSampleSize != 1) {
                bitmap.compress(compressFormat, quality, outputStream)
                srcData = outputStream.toByteArray()
                if (srcData.size <= sizeLimit) {
                    return srcData
                }
                outputStream.reset()
                qualityReduceNum = 1
            }

            // PNG ignores quality, so PNG output goes straight to rescaling.
            if (compressFormat != Bitmap.CompressFormat.PNG) {
                while (quality > 45) {
                    quality = (quality * 0.8.pow(qualityReduceNum.toDouble())).toInt()
                    bitmap.compress(compressFormat, quality, outputStream)
                    srcData = outputStream.toByteArray()
                    if (srcData.size < sizeLimit) {
                        return srcData
                    }
                    outputStream.reset()
                    qualityReduceNum++
                }
            }

            var scaledWidth = 0
            var scaledHeight = 0
            // Each pass decodes the latest encoded bytes with an inDensity/inTargetDensity ratio
            // of about scaleRatio. The square root is used because byte size tracks pixel area.
            // For 1,000,000 bytes against a 512,000 limit the ratio is 0.716, and the 0.8 cap
            // guarantees at least 20% shrink per pass.
            while (srcData.size > sizeLimit) {
                val tempJson = srcData
                val scaleRatio = minOf(sqrt(sizeLimit / (srcData.size * 1.0)), 0.8)
                val scaleOptions = BitmapFactory.Options()
                scaleOptions.inDensity = toDensity(scaleRatio)
                scaleOptions.inTargetDensity = roundScale(scaleRatio)
                scaleOptions.inBitmap = bitmap
                val scaledBitmap = BitmapFactory.decodeByteArray(tempJson, 0, tempJson.size, scaleOptions)
                outputStream.reset()
                // Stops when decoding fails or the size no longer changes, which prevents an
                // endless loop. srcData then keeps the last output, which can still exceed
                // sizeLimit.
                if (scaledBitmap == null || (scaledBitmap.width == scaledWidth && scaledBitmap.height == scaledHeight)) {
                    break
                }
                scaledWidth = scaledBitmap.width
                scaledHeight = scaledBitmap.height
                scaledBitmap.compress(compressFormat, quality, outputStream)
                srcData = outputStream.toByteArray()
            }
            return srcData
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            outputStream.close()
            bitmap.recycle()
        }
    }

    /**
     * Rounds up to a power of two. 8000×6000 against 4,194,304 pixels gives a ratio of 11.44,
     * whose root is 3.38; highestOneBit gives 2, which is raised to 4. The longest side is then
     * 2000, within 15000, so the result is 4.
     */
    fun calculateSampleSize(imageWidth: Int, imageHeight: Int, maxImagePixelCount: Int, maxImageSide: Long): Int {
        var sampleSize = 1
        // Width × height is computed as a Long so very large dimensions cannot overflow.
        var value = imageWidth.toLong() * imageHeight
        if (value > maxImagePixelCount) {
            val pixCount = (value * 1.0f) / maxImagePixelCount
            val countRoot = sqrt(pixCount)
            sampleSize = Integer.highestOneBit(countRoot.toInt())
            if (sampleSize < countRoot) {
                sampleSize = sampleSize shl 1
            }
        }
        // The side check uses the already sampled side, and its power-of-two factor multiplies in,
        // so the result stays a power of two.
        value = maxOf(imageWidth, imageHeight).toLong() / sampleSize
        if (value > maxImageSide) {
            val maxSide = (value * 1.0f) / maxImageSide
            var sideSample = Integer.highestOneBit(maxSide.toInt())
            if (sideSample < maxSide) {
                sideSample = sideSample shl 1
            }
            sampleSize *= sideSample
        }
        return sampleSize
    }

    private fun readOrientationFromBytes(byteArray: ByteArray): Int {
        return readExifRotation(ByteArrayInputStream(byteArray))
    }

    /**
     * Orientations 3, 6 and 8 map to degrees. Normal, mirrored and unknown values give 0, and an
     * IOException gives -1; callers treat both as no rotation.
     */
    fun readExifRotation(inputStream: InputStream): Int {
        val orientation: Int
        try {
            orientation = ExifInterface(inputStream)
                .getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        }
        return when (orientation) {
            3 -> 180
            6 -> 90
            8 -> 270
            else -> 0
        }
    }

    fun getSupportedFormats(): List<FileType> {
        return supportedFormats
    }

    private val commonFormats = listOf(
        FileType.JPEG,
        FileType.PNG,
        FileType.GIF
    )

    private val supportedFormats = listOf(
        FileType.BMP,
        FileType.JPEG,
        FileType.PNG
    )

    /**
     * Returns a new ARGB_8888 bitmap of the same size; the input is left as it is.
     */
    private fun fillWhiteBackground(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return output
    }

    /**
     * Walks the chunks, each a 4-byte length, 4-byte type, data and 4-byte CRC, skipping data and
     * CRC unchecked. It requires IHDR, IDAT and IEND, stops at IEND, and rejects a length with the
     * high bit set.
     */
    fun isCompletePng(file: File): Boolean {
        if (!file.exists() || file.length() < 8) return false

        FileInputStream(file).use { stream ->
            val pngSignature = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)
            val fileSignature = ByteArray(8)

            if (stream.read(fileSignature) != 8 || !fileSignature.contentEquals(pngSignature)) {
                return false
            }

            var hasIHDR = false
            var hasIDAT = false
            var hasIEND = false

            while (stream.available() > 0) {
                val length = stream.readBigEndianInt()
                if (length < 0) return false
                val chunkType = ByteArray(4)
                stream.read(chunkType)
                stream.skip(length + 4L)

                val typeStr = chunkType.toString(Charsets.UTF_8)
                when (typeStr) {
                    "IHDR" -> hasIHDR = true
                    "IDAT" -> hasIDAT = true
                    "IEND" -> {
                        hasIEND = true
                        break
                    }
                }
            }

            return hasIHDR && hasIDAT && hasIEND
        }
    }

    /**
     * Combines the bytes as unsigned big-endian; `and` and `shl` bind left to right, so each byte
     * is masked before shifting. Bytes a short read doesn't fill stay 0.
     */
    private fun FileInputStream.readBigEndianInt(): Int {
        val bytes = ByteArray(4)
        read(bytes)
        return (bytes[0].toInt() and 0xFF shl 24) or
                (bytes[1].toInt() and 0xFF shl 16) or
                (bytes[2].toInt() and 0xFF shl 8) or
                (bytes[3].toInt() and 0xFF)
    }

    fun saveBitmap(
        bitmap: Bitmap,
        file: File,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Boolean {
        // Parent directories are created first. The result is true whenever no IOException occurs;
        // compress's own return value is not checked.
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(format, quality, outputStream)
                outputStream.flush()
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Non-positive angles return the same instance; otherwise a new filtered bitmap is built, with
     * width and height swapped for 90 and 270.
     */
    fun rotateBitmap(bitmap: Bitmap, angle: Int): Bitmap {
        if (angle <= 0) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

}
