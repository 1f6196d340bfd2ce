package app.imageloader

import coil.disk.DiskCache as a_2
import okio.Path as O_2
import okio.FileSystem as k_2
import app.coroutine.AppDispatchers
import app.ext2.launchOnIo
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Wraps a disk cache so that the commit or abort of an editor can be observed per key.
 */
class ObservableDiskCache(private val diskCache: a_2) : a_2 {
    /**
     * At most one listener per key: adding another for the same key replaces the first.
     */
    private val listeners = ConcurrentHashMap<String, Listener>()

    override val size: Long get() = diskCache.size

    override val maxSize: Long get() = diskCache.maxSize

    override val directory: O_2 get() = diskCache.directory

    override fun remove(key: String): Boolean = diskCache.remove(key)

    override fun clear() = diskCache.clear()

    @Deprecated("Coil's older name", replaceWith = ReplaceWith("openEditor(key)"))
    override fun edit(key: String): a_2.Editor? {
        return openEditor(key)
    }

    override fun openSnapshot(key: String): a_2.Snapshot? {
        return diskCache.openSnapshot(key)
    }

    // The returned editor reports its commit or abort to the listener registered for [key].
    override fun openEditor(key: String): a_2.Editor? {
        // A null editor is passed through, so no listener is notified for that call.
        val editor = diskCache.openEditor(key)
        if (editor != null) {
            return ObservableEditor(key, editor)
        }
        return null
    }

    fun addListener(key: String, listener: Listener) {
        listeners[key] = listener
    }

    fun removeListener(key: String, listener: Listener) {
        // Removes only when the given listener is still the one registered, so a newer listener
        // for the key is kept.
        if (listeners[key] == listener) {
            listeners.remove(key)
        }
    }

    @Deprecated("Coil's older name", replaceWith = ReplaceWith("openSnapshot(key)"))
    override fun get(key: String): a_2.Snapshot? {
        return diskCache.openSnapshot(key)
    }

    override val fileSystem: k_2 get() = diskCache.fileSystem

    interface Listener {
        fun onCommit()

        fun onAbort()
    }

    inner class ObservableEditor(private val key: String, private val editor: a_2.Editor) : a_2.Editor {
        override fun commit() {
            commitAndOpenSnapshot()?.close()
        }

        @Deprecated("Coil's older name", replaceWith = ReplaceWith("commitAndOpenSnapshot()"))
        override fun commitAndGet(): a_2.Snapshot? = commitAndOpenSnapshot()

        override fun commitAndOpenSnapshot(): a_2.Snapshot? {
            val snapshot = editor.commitAndOpenSnapshot()
            // Listeners run on the background dispatcher after the commit returns, never on the
            // caller's thread.
            launchOnIo(AppDispatchers.background) {
                listeners[key]?.onCommit()
            }
            return snapshot
        }

        override fun abort() {
            editor.abort()
            // The abort runs first, so the listener is notified only after the entry is discarded.
            launchOnIo(AppDispatchers.background) {
                listeners[key]?.onAbort()
            }
        }

        override val data: O_2
            @Throws(IOException::class)
            get() = editor.data

        override val metadata: O_2
            @Throws(IOException::class)
            get() = editor.metadata
    }
}
