/*
 * Lazily creates the shared observable disk cache in ImageCacheConfig's directory. Its version
 * comes from the remote image-loader config as read at first access, so later config changes do
 * not rebuild it.
 */
package app.imageloader

import app.config.ext.cacheVersion
import app.diskcache.Cache
import app.repository2.ConfigRepository
import app.storage2.ImageCacheConfig

internal object ObservableDiskCacheHolder {
    val cache by lazy {
        val config = ConfigRepository.androidConfig
        ObservableDiskCache(
            Cache.Builder()
                .directory(ImageCacheConfig.diskCacheDir)
                .version(config?.imageLoader.cacheVersion())
                .build()
        )
    }
}
