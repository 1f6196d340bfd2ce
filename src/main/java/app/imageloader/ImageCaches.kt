package app.imageloader

import coil.memory.MemoryCache
import support.createDiskCache
import support.createMemoryCache

/**
 * The caches of the app's image loader (`image.loader.newImageLoader`), also read directly: the disk
 * cache is observable so a caller can wait for an entry's write to be committed or aborted.
 */
object ImageCaches {
    private val observableDiskCache by lazy { ObservableDiskCache(createDiskCache()) }

    private val memoryCache by lazy { createMemoryCache() }

    fun observableDiskCache(): ObservableDiskCache = observableDiskCache

    fun memoryCache(): MemoryCache = memoryCache
}
