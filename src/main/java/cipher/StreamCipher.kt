package cipher

import java.io.InputStream
import java.io.OutputStream
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Encryption of whole streams, such as attachment archives. */
object StreamCipher {
    /**
     * A stream cipher set-up; [algorithm], [mode] and [padding] are the caller's set-up numbers,
     * kept with the set-up. Streams are encrypted with AES in CBC mode with PKCS#5 padding, so the
     * key must be 16, 24 or 32 bytes and the IV 16 bytes.
     */
    class Engine(val algorithm: Int, val mode: Int, val padding: Int) {
        fun transform(input: InputStream, output: OutputStream, bufferSize: Int, key: ByteArray, iv: ByteArray) {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            // The cipher stream is closed to write the final block; the caller's stream stays open.
            val encrypted = CipherOutputStream(object : OutputStream() {
                override fun write(b: Int) = output.write(b)
                override fun write(b: ByteArray, off: Int, len: Int) = output.write(b, off, len)
            }, cipher)
            encrypted.use { input.copyTo(it, bufferSize) }
        }
    }
}
