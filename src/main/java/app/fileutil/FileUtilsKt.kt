/*
 * Provides file and stream helpers. Two wrappers turn IO and security exceptions into false or
 * null and rethrow any other error, while skipFully advances a stream by an exact byte count.
 */
package app.fileutil

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream

inline fun File.deleteQuietly(): Boolean = runCatching { delete() }
    .getOrElse {
        when (it) {
            is IOException,
            is SecurityException -> false

            else -> throw it
        }
    }

inline fun File?.lengthOrNull(): Long? =
    this?.runCatching { length() }?.getOrElse {
        when (it) {
            is IOException,
            is SecurityException -> null

            else -> throw it
        }
    }

/**
 * Loops because skip may move fewer bytes than asked. For example, skipping 10 where skip returns
 * 4 and then 0 leaves 6, and one read then drops it to 5. A read of -1 throws EOFException. A
 * negative result, or one above the remaining count, throws IOException. A count of zero or less
 * does nothing.
 */
fun InputStream.skipFully(byteCountToSkip: Long) {
    var remaining = byteCountToSkip
    while (remaining > 0) {
        val skipped = skip(remaining)
        when {
            skipped in 1..remaining -> {
                remaining -= skipped
            }

            skipped == 0L -> {
                if (read() == -1) {
                    throw EOFException()
                }
                remaining--
            }

            else -> {
                throw IOException("Unable to skip exactly")
            }
        }
    }
}
