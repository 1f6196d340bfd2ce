/*
 * Keys files by path. It can optionally append the last-modified time, so that a file changed at
 * the same path gets a new key.
 */
package app.cache.key

import app.image.Options
import java.io.File

class FileCacheKeyFactory(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyFactory<File> {

    override fun createKey(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }

}
