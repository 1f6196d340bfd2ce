/*
 * Runs data from an input stream through one lazily created StreamCipher engine into an output
 * stream, passing the key as UTF-8 bytes and the IV as given; all calls share that engine.
 */
package app.crypto2

import cipher.StreamCipher
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException

object CipherUtil {
    private val engine by lazy { StreamCipher.Engine(1, 2, 3) }

    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class)
    fun process(inputStream: InputStream, outputStream: OutputStream, bufferSize: Int = 8192, key: String, iv: ByteArray) {
        val cipher = engine
        cipher.transform(inputStream, outputStream, bufferSize, key.toByteArray(Charsets.UTF_8), iv)
    }
}
