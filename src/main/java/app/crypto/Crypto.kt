package app.crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Symmetric ciphers by their JCA names. */
object Crypto {
    /** "[algorithm]/[mode]/[padding]" from the platform's providers. */
    class SymmetricCipher(private val algorithm: String, private val mode: String, private val padding: String) {
        /** Encrypts ([encrypt] true) or decrypts [data]; null when the platform lacks the cipher or the input doesn't fit it. */
        fun crypt(data: ByteArray, key: ByteArray, iv: ByteArray, encrypt: Boolean): ByteArray? = runCatching {
            val cipher = Cipher.getInstance("$algorithm/$mode/$padding")
            cipher.init(
                if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE,
                SecretKeySpec(key, algorithm),
                IvParameterSpec(iv),
            )
            cipher.doFinal(data)
        }.getOrNull()
    }
}
