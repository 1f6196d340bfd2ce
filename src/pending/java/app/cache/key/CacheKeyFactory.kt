/*
 * Contract for turning a data item plus image options into a string cache key.
 */
package app.cache.key

import app.image.Options

interface CacheKeyFactory<T> {
    fun createKey(data: T, options: Options): String
}
