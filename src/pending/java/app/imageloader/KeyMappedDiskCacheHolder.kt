/*
 * Lazily wraps the shared observable disk cache so keys are mapped first.
 */
package app.imageloader

import app.diskcache.Cache

internal object KeyMappedDiskCacheHolder {
    val cache: Cache by lazy {
        KeyMappingCache(ObservableDiskCacheHolder.cache)
    }
}
