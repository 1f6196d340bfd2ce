/*
 * Converts strings to and from a compressed Base64 form: UTF-8 bytes are compressed then
 * Base64-encoded, and decoding reverses this using the URL-safe Base64 decoder.
 */
package app.crypto

import app.codec.BinaryCodec
import compress.ZipHelper

object MessageCodec {
    /**
     * zip -> base64
     */
    fun compressAndEncode(value: String): String {
        val data = value.toByteArray(Charsets.UTF_8)
        val compressedData = ZipHelper.compress(
            data = data,
            level = -1,
            bufferSize = 512
        ) ?: return ""

        // A null or empty compression result both give an empty string, never null.
        if (compressedData.isEmpty()) return ""
        val base64 = BinaryCodec.encodeBase64(compressedData)
        return base64
    }

    /**
     * base64 -> unzip
     */
    fun decodeAndDecompress(value: String?): String? {
        value ?: return null
        val compressedData = BinaryCodec.decodeBase64UrlSafe(value)
            ?: return null

        // Empty decoded bytes become "" without decompressing; decode or decompress failures give
        // null.
        if (compressedData.isEmpty()) return ""

        val decompressedData = ZipHelper.decompress(
            data = compressedData,
            bufferSize = 512
        ) ?: return null

        return String(decompressedData, Charsets.UTF_8)
    }
}
