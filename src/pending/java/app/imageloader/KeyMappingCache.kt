package app.imageloader

import app.diskcache.Cache
import okio.FileSystem

/**
 * App-specific cache key mapping:
 * - Disk cache keys are mapped through [ImageFetcherSupport.withCacheVersion] when it yields a key
 */
internal class KeyMappingCache(
    private val delegate: Cache,
) : Cache {
    /**
     * Keys without a cache version pass through unchanged, so both forms share one delegate.
     */
    private fun diskKey(key: String): String = ImageFetcherSupport.withCacheVersion(key) ?: key

    override fun openEditor(key: String): Cache.Editor? = delegate.openEditor(diskKey(key))

    override fun openSnapshot(key: String): Cache.Snapshot? = delegate.openSnapshot(diskKey(key))

    /**
     * Every entry point maps the key, so reads and writes of the same logical key always meet.
     */
    override fun openObservedEditor(key: String): Cache.Editor? = delegate.openObservedEditor(diskKey(key))

    override fun get(key: String): Cache.Snapshot? = delegate.get(diskKey(key))

    override val fileSystem: FileSystem
        get() = delegate.fileSystem
}
