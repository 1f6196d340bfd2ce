/*
 * Computes message digests over byte arrays or streams, creating a fresh MessageDigest per call
 * from the enum's name string, so no digest state is shared between calls.
 */
package app.crypto3

import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

object Hasher {
    private fun createDigest(algo: DigestAlgorithm): MessageDigest {
        return MessageDigest.getInstance(algo.value)
    }

    private fun digestBytes(algo: DigestAlgorithm, raw: ByteArray): ByteArray {
        return createDigest(algo).digest(raw)
    }

    @Throws(IOException::class)
    fun digestStream(inputStream: InputStream, algo: DigestAlgorithm): ByteArray {
        val digest = createDigest(algo)
        // Reads in 4096-byte chunks; a read of 0 bytes just loops again, and only end of stream
        // (-1) finishes the digest.
        val bytes = ByteArray(0x1000)
        while (true) {
            val bytesRead = inputStream.read(bytes, 0, bytes.size)
            when {
                bytesRead > 0 -> digest.update(bytes, 0, bytesRead)
                bytesRead == -1 -> return digest.digest()
            }
        }
    }

    fun md5(raw: ByteArray): ByteArray {
        return digestBytes(DigestAlgorithm.MD5, raw)
    }

    fun sha256(raw: ByteArray): ByteArray {
        return digestBytes(DigestAlgorithm.SHA256, raw)
    }

    /**
     * The value string is what MessageDigest.getInstance receives.
     */
    enum class DigestAlgorithm(val value: String) {
        MD5("MD5"),
        SHA256("SHA256"),
        SHA512("SHA512")
    }
}
