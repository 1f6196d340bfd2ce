package app.imageloader

import app.memorycache.MemoryCache
import app.image2.LoadingScene

/**
 * App-specific cache key mapping:
 * - Memory cache keys that carry a cache version -> pattern keys built by [LoadingScene]
 */
internal class KeyMappingMemoryCache(
    private val delegate: MemoryCache,
) : MemoryCache {

    private fun mapKey(key: MemoryCache.Key): MemoryCache.Key {
        // Only versioned keys are collapsed to the pattern key; extras are kept so differing
        // extras stay separate entries.
        if (ImageFetcherSupport.withCacheVersion(key.key) != null) {
            return MemoryCache.Key(LoadingScene.createHjsPattern(key.key), key.extras)
        }
        return key
    }

    override fun get(key: MemoryCache.Key): MemoryCache.Value? = delegate.get(mapKey(key))

    /**
     * Trimming needs no key, so it goes straight to the delegate.
     */
    override fun trim(level: Int) = delegate.trim(level)

    override fun set(key: MemoryCache.Key, value: MemoryCache.Value) = delegate.set(mapKey(key), value)
}
