/*
 * Encrypts and decrypts strings with a key and IV derived from a fixed seed plus the device id.
 * encrypt prefixes 32 hex characters of random bytes, encrypts through the engine config, then
 * Base64-encodes and strips padding; decrypt reverses those steps and drops the prefix.
 */
package app.crypto

import app.cipher.CipherEngine
import app.crypto3.Hasher
import app.codec.BinaryCodec
import app.device.DeviceInfo

object MessageCipher {

    private val params by lazy { createParams() }

    /**
     * Computed on first use, so DeviceInfo.deviceId is read once and later changes to it do not
     * change the key or IV.
     */
    private val ivBytes by lazy { deriveIv() }
    private val keyBytes by lazy { deriveKey() }

    private fun createParams() = CipherEngine.Config(
        1,
        2,
        3
    )

    /**
     * The key is the SHA-256 of the seed's MD5 digest, while deriveIv uses that MD5 digest
     * directly.
     */
    private fun deriveKey(): ByteArray {
        val seed = "YOUR_KEY_SEED" + DeviceInfo.deviceId
        val keyRaw = Hasher.sha256(Hasher.md5(seed.toByteArray(Charsets.UTF_8)))
        return keyRaw
    }

    private fun deriveIv(): ByteArray {
        val seed = "YOUR_KEY_SEED" + DeviceInfo.deviceId
        val iv = Hasher.md5(seed.toByteArray(Charsets.UTF_8))
        return iv
    }

    /**
     * 解密后，字符串前 32 个字符是 hex 格式的随机数
     */
    fun decrypt(codedMessage: String?): String? {
        // re-add padding
        val padded = BinaryCodec.addBase64Padding(codedMessage) ?: return null
        // Base64 decode (URL-safe, as encrypt writes it)
        val encrypted = BinaryCodec.decodeBase64UrlSafe(padded) ?: return null
        val decrypted = params.decrypt(encrypted, ivBytes, keyBytes, true) ?: return null
        // Example: encrypting "hi" gives 34 plaintext bytes (32 hex plus 2), so bytes 32 to 33
        // come back as "hi"; exactly 32 bytes means an empty message, and fewer return null.
        val size = decrypted.size
        return if (size < 0 || size >= 32) {
            if (size == 32) "" else String(decrypted, 32, decrypted.size - 32, Charsets.UTF_8)
        } else {
            null
        }
    }

    /**
     * 字符串前 32 个字符是 hex 格式的随机数
     */
    fun encrypt(message: String?): String? {
        if (message == null) return null

        // 16 random bytes become 32 ASCII hex characters, exactly the 32 UTF-8 bytes decrypt
        // skips, and they make repeated messages encrypt differently.
        val randomString = BinaryCodec.toHexString(BinaryCodec.randomBytes(16))
        val data = (randomString + message).toByteArray(Charsets.UTF_8)

        val encryptedData = params.encrypt(data, ivBytes, keyBytes, true)
            ?: return null

        val base64 = BinaryCodec.encodeBase64(encryptedData)

        // decrypt restores this padding before decoding.
        val stripped = BinaryCodec.stripBase64Padding(base64)

        return stripped
    }
}
