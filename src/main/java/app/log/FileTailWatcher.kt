/*
 * Tails a file: a FileObserver only signals changes, and one reporter coroutine reads the newly
 * appended bytes from a saved offset and passes them as text to onContent. After each signal it
 * waits mergeTimeWindowMs so that a burst of writes is read together. It then reads chunks of up
 * to logSizeLimitEach bytes until the file end, an I/O or security error, or logSizeLimitPerBatch
 * bytes. The subclass owns the offset through getSavedPosition and setSavedPosition, and it
 * advances after every chunk. start does nothing unless isActive is already true.
 */
package app.log

import android.os.FileObserver
import app.coroutine.AppDispatchers
import app.ext2.launchOn
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel

abstract class FileTailWatcher(
    private val fileToWatch: File,
    private val compactedSize: Long,
    private val mergeTimeWindowMs: Long,
    private val logSizeLimitEach: Int,
    private val logSizeLimitPerBatch: Int,
    private val coroutineScope: CoroutineScope = AppDispatchers.globalScope
) {
    protected abstract fun getSavedPosition(): Long

    protected abstract fun setSavedPosition(value: Long)

    abstract fun isActive(): Boolean

    abstract fun onContent(content: String)

    /**
     * Conflated, so any number of change events between two reads collapse into one pending
     * signal.
     */
    private val events = Channel<Unit>(Channel.CONFLATED)

    private val observer: FileObserver by lazy {
        FileChangeObserver(FileObserver.MODIFY or FileObserver.CLOSE_WRITE, fileToWatch.absolutePath)
    }

    fun start() {
        if (!isActive()) {
            return
        }
        startMonitor()
        startReporter()
    }

    private fun startMonitor() = launchOn(coroutineScope) {
        observer.startWatching()
    }

    private fun startReporter() = launchOn(coroutineScope) {
        val buffer = ByteArray(logSizeLimitEach)
        val startPosition = getSavedPosition()
        // Writing the start value back persists any fallback the getter computed, such as the file
        // length when nothing was saved yet.
        setSavedPosition(startPosition)
        // Nothing is read until the first change event, even if unread bytes already exist.
        events.receive()
        delay(mergeTimeWindowMs)
        while (true) {
            var sizeReaded = 0
            while (isActive()) {
                val len = try {
                    RandomAccessFile(fileToWatch, "r").use { raf ->
                        val length = raf.length()
                        // A file shorter than the offset is treated as rewritten, and reading
                        // restarts at min(length, compactedSize); with compactedSize 0 it restarts
                        // at byte 0.
                        if (length < getSavedPosition()) {
                            // 文件已经压实过了，直接拿新的文件里的内容，但是不能超过文件头部的内容
                            setSavedPosition(min(length, compactedSize))
                        }
                        if (getSavedPosition() > 0) {
                            raf.seek(getSavedPosition())
                        }
                        raf.read(buffer)
                    }
                } catch (e: Throwable) {
                    // Security and I/O errors only end this batch and the loop waits for the next
                    // event; any other throwable ends the coroutine.
                    when (e) {
                        is SecurityException -> break
                        is IOException -> break
                        else -> throw e
                    }
                }
                // read returns -1 at end of file, and that also ends the batch.
                if (len <= 0) {
                    break
                }
                val end = run {
                    // 后半段有行结束符时只读到该行结束，剩下的部分下次再读
                    val pos = (len - 1 downTo 0).firstOrNull {
                        buffer[it] == '\n'.code.toByte() || buffer[it] == '\r'.code.toByte()
                    }
                    // Cuts only at a line break in the second half of the buffer, so each chunk
                    // stays at least half full; for len 100 a break at index 80 gives end 81, one
                    // at 30 keeps all 100.
                    // A full buffer without such a break ends at the last whole UTF-8 character.
                    if (pos != null && pos > len / 2 + 1) pos + 1
                    else if (len == buffer.size) utf8Boundary(buffer, len) else len
                }
                val content = buffer.decodeToString(0, end)
                // The offset advances by end, not len, so bytes after the cut are read again on
                // the next pass.
                setSavedPosition(getSavedPosition() + end)
                onContent(content)
                sizeReaded += len
                // A short read means the end of the file was reached.
                if (len < buffer.size || sizeReaded >= logSizeLimitPerBatch) {
                    break
                }
            }
            events.receive()
            delay(mergeTimeWindowMs)
        }
    }

    /**
     * Walks back over continuation bytes (10xxxxxx) to the lead byte and returns the lead's index
     * when its sequence would run past len. Example with len 100: a three-byte lead 0xE4 at 98
     * needs 98+3=101>100, so it returns 98; the same lead at 97 fits exactly and 100 is kept.
     */
    private fun utf8Boundary(bytes: ByteArray, len: Int): Int {
        var i = len - 1
        while (i > 0 && (bytes[i].toInt() and 0xC0) == 0x80) i--
        val lead = bytes[i].toInt() and 0xFF
        val need = when {
            lead >= 0xF0 -> 4
            lead >= 0xE0 -> 3
            lead >= 0xC0 -> 2
            else -> 1
        }
        return if (i > 0 && i + need > len) i else len
    }

    /**
     * onEvent runs on the observer's own thread, so it uses the non-suspending trySend.
     */
    inner class FileChangeObserver(mask: Int, file: String) : FileObserver(file, mask) {
        override fun onEvent(event: Int, path: String?) {
            if (!isActive()) {
                return
            }
            events.trySend(Unit)
        }
    }
}
