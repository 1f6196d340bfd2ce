/*
 * Lazily builds the app-wide memory cache, sized from ImageCacheConfig, behind
 * KeyMappingMemoryCache so every get and set uses mapped keys.
 */
package app.imageloader

import app.memorycache.MemoryCache
import app.storage2.ImageCacheConfig
import app.util2.AppContext

internal object MemoryCacheHolder {
    val cache: MemoryCache by lazy {
        KeyMappingMemoryCache(
            MemoryCache.Builder(AppContext.context)
                .maxSizeBytes(ImageCacheConfig.memoryCacheSize.toInt())
                .build()
        )
    }
}
