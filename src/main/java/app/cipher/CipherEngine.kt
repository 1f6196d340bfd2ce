package app.cipher

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Symmetric encryption of the app's locally stored values. */
object CipherEngine {
    /**
     * A cipher set-up; [algorithm], [mode] and [padding] are the caller's set-up numbers, kept with
     * the set-up. Values are encrypted with AES in CBC mode with PKCS#5 padding.
     */
    class Config(val algorithm: Int, val mode: Int, val padding: Int) {
        fun encrypt(data: ByteArray, iv: ByteArray, key: ByteArray, withPadding: Boolean): ByteArray? =
            run(Cipher.ENCRYPT_MODE, data, iv, key, withPadding)

        fun decrypt(data: ByteArray, iv: ByteArray, key: ByteArray, withPadding: Boolean): ByteArray? =
            run(Cipher.DECRYPT_MODE, data, iv, key, withPadding)

        /** Null when the key, IV or data don't fit the cipher. */
        private fun run(opMode: Int, data: ByteArray, iv: ByteArray, key: ByteArray, withPadding: Boolean): ByteArray? =
            runCatching {
                val cipher = Cipher.getInstance(if (withPadding) "AES/CBC/PKCS5Padding" else "AES/CBC/NoPadding")
                cipher.init(opMode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                cipher.doFinal(data)
            }.getOrNull()
    }
}
