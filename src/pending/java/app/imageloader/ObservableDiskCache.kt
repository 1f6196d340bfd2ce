package app.imageloader

import O4.a_2
import Qw.O_2
import Qw.k_2
import app.coroutine.AppDispatchers
import app.ext2.launchOnIo
import java.io.IOException

/**
 * Wraps a disk cache so that the commit or abort of an editor can be observed per key.
 */
class ObservableDiskCache(private val diskCache: a_2) : a_2 {
    /**
     * At most one listener per key: adding another for the same key replaces the first.
     */
    private val listeners = HashMap<String, Listener>()

    override fun a(key: String): a_2.b_2? {
        return diskCache.a(key)
    }

    override fun b(key: String): a_2.c_2? {
        return diskCache.b(key)
    }

    // The returned editor reports its commit or abort to the listener registered for [key].
    override fun c(key: String): a_2.b_2? {
        // A null editor is passed through, so no listener is notified for that call.
        val editor = diskCache.c(key)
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

    override fun get(key: String): a_2.c_2? {
        return diskCache.get(key)
    }

    override fun getFileSystem(): k_2 {
        return diskCache.getFileSystem()
    }

    interface Listener {
        fun onCommit()

        fun onAbort()
    }

    inner class ObservableEditor(private val key: String, private val editor: a_2.b_2) : a_2.b_2 {
        override fun a(): a_2.c_2? {
            val snapshot = editor.a()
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

        @Throws(IOException::class)
        override fun getData(): O_2 {
            return editor.getData()
        }

        @Throws(IOException::class)
        override fun getMetadata(): O_2 {
            return editor.getMetadata()
        }
    }
}
