/*
 * Offers helpers that read up to a limit of bytes from the head of a file, optionally escaped
 * through BinaryCodec, and that deflate a log string and Base64-encode it when that makes it
 * shorter.
 */
package app.log

import android.util.Base64
import android.util.Base64OutputStream
import app.codec.BinaryCodec
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.DeflaterOutputStream

object LogEncoder {

    /**
     * Returns null when the file cannot be read or is empty.
     */
    fun readFileEncoded(file: File, limit: Int = 32): String? {
        val array = readFileHead(file, limit) ?: return null
        return BinaryCodec.toEscapedString(array)
    }

    fun readFileHead(file: File?, limit: Int): ByteArray? {
        file ?: return null
        val buffer = ByteArray(limit)
        return try {
            // A single read call may return fewer than limit bytes even when the file is longer.
            val read = file.inputStream().use { stream ->
                stream.read(buffer)
            }
            when {
                read > 0 -> buffer.copyOf(read)
                else -> null
            }
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }

    fun compressLog(
        logContent: String,
        compress: Boolean
    ): String {
        return if (compress) {
            val outputStream = ByteArrayOutputStream()

            // Deflater output flows into the Base64 stream, and closing the inner stream first
            // flushes both into outputStream.
            Base64OutputStream(outputStream, Base64.NO_PADDING or Base64.NO_WRAP).use {
                DeflaterOutputStream(it).use {
                    it.write(logContent.toByteArray())
                }
            }

            val base64Log = outputStream.toString()
            // 判断一下压缩后的大小是否更小
            if (base64Log.length * 1.05 < logContent.length) {
                val prefix = "WLUrIONx7iSlaDvh"
                prefix + base64Log
            } else {
                logContent
            }
        } else {
            logContent
        }
    }

}
