/*
 * Decorates a Coil DiskCache so callers can wait for a write to one key to finish. Most members
 * forward straight to the wrapped cache. openEditor wraps each editor in ObservableEditor, which,
 * after a commit or abort, launches a background job calling the Listener registered for that key
 * when the job runs. Listeners sit in a ConcurrentHashMap holding at most one per key.
 */
package app.imageloader

import coil.disk.DiskCache
import okio.Path
import okio.FileSystem
import app.coroutine.AppDispatchers
import app.ext2.launchOnIo
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Wraps a disk cache so that the commit or abort of an editor can be observed per key.
 */
class ObservableDiskCache(private val diskCache: DiskCache) : DiskCache {
    /**
     * One listener per key; a second addListener for the same key overwrites the first.
     */
    private val listeners = ConcurrentHashMap<String, Listener>()

    override val size: Long get() = diskCache.size

    override val maxSize: Long get() = diskCache.maxSize

    override val directory: Path get() = diskCache.directory

    override fun remove(key: String): Boolean = diskCache.remove(key)

    override fun clear() = diskCache.clear()

    @Deprecated("Coil's older name", replaceWith = ReplaceWith("openEditor(key)"))
    override fun edit(key: String): DiskCache.Editor? {
        return openEditor(key)
    }

    override fun openSnapshot(key: String): DiskCache.Snapshot? {
        return diskCache.openSnapshot(key)
    }

    // The returned editor reports its commit or abort to the listener registered for [key].
    override fun openEditor(key: String): DiskCache.Editor? {
        val editor = diskCache.openEditor(key)
        if (editor != null) {
            return ObservableEditor(key, editor)
        }
        return null
    }

    fun addListener(key: String, listener: Listener) {
        listeners[key] = listener
    }

    /**
     * Removes the entry only when the stored listener equals this one, so a stale listener cannot
     * drop a newer one registered for the same key.
     */
    fun removeListener(key: String, listener: Listener) {
        if (listeners[key] == listener) {
            listeners.remove(key)
        }
    }

    @Deprecated("Coil's older name", replaceWith = ReplaceWith("openSnapshot(key)"))
    override fun get(key: String): DiskCache.Snapshot? {
        return diskCache.openSnapshot(key)
    }

    override val fileSystem: FileSystem get() = diskCache.fileSystem

    interface Listener {
        fun onCommit()

        fun onAbort()
    }

    inner class ObservableEditor(private val key: String, private val editor: DiskCache.Editor) : DiskCache.Editor {
        override fun commit() {
            // Goes through commitAndOpenSnapshot so the listener is notified, then closes the
            // snapshot that is not needed here.
            commitAndOpenSnapshot()?.close()
        }

        @Deprecated("Coil's older name", replaceWith = ReplaceWith("commitAndOpenSnapshot()"))
        override fun commitAndGet(): DiskCache.Snapshot? = commitAndOpenSnapshot()

        override fun commitAndOpenSnapshot(): DiskCache.Snapshot? {
            val snapshot = editor.commitAndOpenSnapshot()
            // Notification is asynchronous, so the snapshot is returned before onCommit runs, and
            // the listener is looked up when the job runs, not at commit time.
            launchOnIo(AppDispatchers.background) {
                listeners[key]?.onCommit()
            }
            return snapshot
        }

        override fun abort() {
            editor.abort()
            // The wrapped editor is aborted before the listener job is launched.
            launchOnIo(AppDispatchers.background) {
                listeners[key]?.onAbort()
            }
        }

        override val data: Path
            @Throws(IOException::class)
            get() = editor.data

        override val metadata: Path
            @Throws(IOException::class)
            get() = editor.metadata
    }
}
