/*
 * Masks the value of a sign query parameter and builds a pair of encrypted ids from an https url
 * and its path. Encryption uses AES in CFB mode with the MD5 digest of a fixed UTF-8 string as the
 * key. Each call prepends a fresh random 16-byte IV to the ciphertext and Base64-encodes the
 * result, so the same input gives a different id every time. The cipher and key are created
 * lazily, once per object.
 */
package app.sign

import app.codec.BinaryCodec
import app.crypto.Crypto
import app.crypto3.Hasher

object NosUrlSigner {
    private val cipher: Crypto.SymmetricCipher by lazy(LazyThreadSafetyMode.PUBLICATION) { createCipher() }
    private val aesKey: ByteArray by lazy(LazyThreadSafetyMode.PUBLICATION) { deriveAesKey() }

    private fun createCipher(): Crypto.SymmetricCipher = Crypto.SymmetricCipher("AES", "CFB", "PKCS7Padding")

    private fun deriveAesKey(): ByteArray {
        val rawKey = "YOUR_NOS_KEY_HERE".toByteArray(Charsets.UTF_8)
        return Hasher.md5(rawKey)
    }

    private fun encrypt(data: String): String? {
        val iv = BinaryCodec.randomBytes(16)
        val encrypted = cipher.crypt(data.toByteArray(Charsets.UTF_8), aesKey, iv, true) ?: return null
        val combined = ByteArray(iv.size + encrypted.size).also {
            iv.copyInto(it, 0)
            encrypted.copyInto(it, iv.size)
        }
        return BinaryCodec.encodeBase64(combined, 11)
    }

    fun maskSign(url: String): String {
        val key = "sign="
        val signIndex = url.indexOf(key)
        // An index of 0 has no preceding character, so only a sign= that follows text is
        // considered.
        if (signIndex <= 0) return url
        val prefix = url[signIndex - 1]
        if (prefix != '&' && prefix != '?') return url

        val start = signIndex + key.length
        // A value of at most one character is replaced up to the end of the url.
        if (start + 1 >= url.length) return url.replaceRange(start until url.length, "****")
        // the "&" search starts at the first character of the value
        val end = url.indexOf("&", start)
        if (end < 0) return url.replaceRange(start until url.length, "****")
        // For "a?sign=xyz&b=1", start is 7 and end is 10, giving "a?sign=****&b=1".
        return url.replaceRange(start until end, "****")
    }

    fun parseImageId(url: String): NosImageID? {
        // A url must be https and longer than 28 characters, or no ids are built.
        if (!url.startsWith("https://") || url.length <= 28) return null
        // no '/' after the scheme yields 0, so the path then starts at the beginning of the url
        val pathStart = url.indexOf('/', 8) + 1
        // A missing '?' gives -1, so the path runs to the end of the url.
        val queryStart = url.lastIndexOf('?').takeIf { it > 0 } ?: url.length
        // An empty or inverted path range yields null instead of an id.
        if (queryStart <= pathStart) return null
        val path = url.substring(pathStart, queryStart)
        val urlId = encrypt(url) ?: return null
        val pathId = encrypt(path) ?: return null
        return NosImageID(urlId, pathId)
    }

    data class NosImageID(val urlID: String, val pathID: String)
}
