/*
 * Supplies the image disk-cache location and a size limit derived from the heap ceiling.
 */
package app.storage2

import java.io.File
import kotlin.math.min
import kotlin.math.roundToLong

object ImageCacheConfig {

    val diskCacheDir: File = CacheDirectory.COIL.ensureDir()

    private val memoryCacheLazy = lazy { defaultMemoryCacheSize() }
    private val diskCacheSizeLazy = lazy { defaultDiskCacheSize() }

    val diskCacheSize: Long get() = diskCacheSizeLazy.value
    private val memoryCacheSize: Long get() = memoryCacheLazy.value

    private fun defaultMemoryCacheSize(): Long {
        val maxMemory = Runtime.getRuntime().maxMemory()
        // Despite the name quarter, this takes one eighth of maxMemory, capped at 128 MB: a 512 MB
        // heap gives 64 MB and a 2 GB heap gives 128 MB.
        val quarter = (maxMemory * 0.125).roundToLong()
        return min(quarter, 128 * 1024 * 1024L)
    }

    /**
     * The disk cache size equals the memory figure.
     */
    private fun defaultDiskCacheSize(): Long = memoryCacheSize
}
