/*
 * Wraps DiskLruCache as a Cache keyed by arbitrary strings. Each key is hashed to a file-safe
 * name, and the journal's editors and snapshots are wrapped so callers see two paths per entry,
 * metadata and content. Writes go through an editor that is committed or aborted; reads get a
 * snapshot that must be closed.
 */
package app.diskcache

import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher
) : Cache {

    /**
     * Each entry has two files, indexed by FILE_METADATA and FILE_CONTENT below.
     */
    private val journal = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        cleanupDispatcher = cleanupDispatcher,
        maxSize = maxSize,
        vendor = 1,
        entryCount = 2
    )

    /**
     * SHA-256 turns any key, however long and whatever its characters, into a 64-character
     * lowercase hex name that is valid on disk.
     */
    private fun hashKey(key: String): String = key.encodeUtf8().sha256().hex()

    override fun openEditor(key: String): Cache.Editor? = journal.edit(hashKey(key))?.let(::EditorWrapper)

    override fun openSnapshot(key: String): Cache.Snapshot? = journal.get(hashKey(key))?.let(::SnapshotWrapper)

    /**
     * edit and get are plain aliases of openEditor and openSnapshot.
     */
    override fun edit(key: String): Cache.Editor? = openEditor(key)

    override fun get(key: String): Cache.Snapshot? = openSnapshot(key)

    private class EditorWrapper(private val editor: DiskLruCache.Editor) : Cache.Editor {
        override fun commit(): SnapshotWrapper? = editor.commit()?.let(::SnapshotWrapper)

        override fun abort() {
            editor.abort()
        }

        override val data: Path get() = editor.file(FILE_CONTENT)

        override val metadata: Path get() = editor.file(FILE_METADATA)
    }

    private class SnapshotWrapper(private val snapshot: DiskLruCache.Snapshot) : Cache.Snapshot {
        override val data: Path get() = snapshot.file(FILE_CONTENT)

        override val metadata: Path get() = snapshot.file(FILE_METADATA)

        override fun edit(): EditorWrapper? = snapshot.edit()?.let(::EditorWrapper)

        @Throws(IOException::class)
        override fun close() {
            snapshot.close()
        }
    }

    companion object {
        // 每个缓存条目的文件下标
        private const val FILE_METADATA = 0
        private const val FILE_CONTENT = 1
    }
}
