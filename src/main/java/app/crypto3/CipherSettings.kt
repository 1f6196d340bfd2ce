/*
 * Builds JCE ciphers from an algorithm, block mode and padding triple and uses them to encrypt or
 * decrypt byte arrays with a caller-supplied key and IV, or to encrypt a whole stream. A
 * CipherSession fixes the triple once, either directly as names or as integer codes resolved
 * through the three shared lookup maps. Each encrypt, decrypt or stream call then creates a fresh
 * Cipher from that triple, so a session keeps no cipher state between calls. The array methods
 * report failures by returning null, while the stream method lets them propagate.
 */
package app.crypto3

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CipherSettings {
    class CipherSession {
        private val algorithm: String?
        private val blockMode: String?
        private val padding: String?

        // Codes are looked up in the algorithms, blockModes and paddings tables
        constructor(algorithm: Int, blockMode: Int, padding: Int) {
            // A code missing from its table leaves the field null, so the transformation reads
            // like "null/CBC/PKCS5Padding" and createCipher fails; codes (1, 3, 2) give AES, CBC
            // and PKCS5Padding.
            this.algorithm = algorithms[algorithm]
            this.blockMode = blockModes[blockMode]
            this.padding = paddings[padding]
        }

        constructor(algorithm: String, blockMode: String, padding: String) {
            this.algorithm = algorithm
            this.blockMode = blockMode
            this.padding = padding
        }

        private fun createCipher(): Cipher {
            try {
                // Locale.ENGLISH keeps the formatting independent of the default locale; lookup
                // errors become an unchecked RuntimeException, which the array methods do not
                // catch.
                return Cipher.getInstance(String.format(Locale.ENGLISH, "%s/%s/%s", algorithm, blockMode, padding))
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                throw RuntimeException("Algorithm or padding invalid")
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
                throw RuntimeException("Algorithm or padding invalid")
            }
        }

        fun decrypt(encrypted: ByteArray, key: ByteArray, iv: ByteArray, silent: Boolean): ByteArray? {
            try {
                val cipher = createCipher()
                // The key spec is tagged with the bare algorithm name, not the full transformation
                // string.
                val secretKey = SecretKeySpec(key, algorithm)
                val ivParameterSpec = IvParameterSpec(iv)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
                return cipher.doFinal(encrypted)
            } catch (e: InvalidKeyException) {
                if (!silent) e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                if (!silent) e.printStackTrace()
            } catch (e: BadPaddingException) {
                if (!silent) e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                if (!silent) e.printStackTrace()
            }
            // Each caught failure (bad key, bad IV, wrong padding or wrong input length) ends
            // here; silent only suppresses the stack trace, and the result is null either way.
            return null
        }

        fun encrypt(message: ByteArray, key: ByteArray, iv: ByteArray, silent: Boolean): ByteArray? {
            try {
                val cipher = createCipher()
                val secretKey = SecretKeySpec(key, algorithm)
                val ivParameterSpec = IvParameterSpec(iv)
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
                return cipher.doFinal(message)
            } catch (e: InvalidKeyException) {
                if (!silent) e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                if (!silent) e.printStackTrace()
            } catch (e: BadPaddingException) {
                if (!silent) e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                if (!silent) e.printStackTrace()
            }
            return null
        }

        @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class)
        fun encryptStream(inputStream: InputStream, outputStream: OutputStream, bufferSize: Int, key: ByteArray, iv: ByteArray) {
            val cipher = createCipher()
            val secretKey = SecretKeySpec(key, algorithm)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
            // Closing the CipherOutputStream at the end of use writes the final padded block and
            // also closes outputStream; inputStream stays open.
            val cipherOutputStream = CipherOutputStream(outputStream, cipher)
            cipherOutputStream.use {
                val buffer = ByteArray(bufferSize)
                var read: Int
                // Copies until read returns -1; bufferSize sets only the chunk size, not the
                // output.
                while (inputStream.read(buffer).also { read = it } != -1) {
                    it.write(buffer, 0, read)
                }
            }
        }
    }

    /**
     * Integer code tables shared by the Int constructor; keys start at 1.
     */
    @JvmStatic
    val blockModes = hashMapOf(1 to "ECB", 2 to "CFB", 3 to "CBC", 4 to "OFB")
    @JvmStatic
    val paddings = hashMapOf(1 to "NoPadding", 2 to "PKCS5Padding", 3 to "PKCS7Padding")
    @JvmStatic
    val algorithms = hashMapOf(2 to "DES", 1 to "AES", 3 to "RSA")

}
