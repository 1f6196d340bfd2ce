/*
 * Holds one process-wide media source factory that reads HTTP media through a disk cache under
 * cacheDir and evicts least recently used data beyond expectedSize bytes. initialize builds it
 * only on the first call, and later calls are ignored even with different arguments. Until then,
 * dataSourceFactory() returns null and ExoMediaPlayer plays items uncached.
 */
package mediaplayer

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import java.io.File

// Shared player Cache
object PlayerCache {

    private var dataSourceFactory: MediaSource.Factory? = null

    fun dataSourceFactory() = dataSourceFactory

    fun initialize(context: Context, cacheDir: File, expectedSize: Long) {
        if (dataSourceFactory != null) return
        val cache = CacheDataSource.Factory()
            .setCache(
                SimpleCache(
                    cacheDir, LeastRecentlyUsedCacheEvictor(expectedSize), StandaloneDatabaseProvider(context)
                )
            )
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        dataSourceFactory =
            DefaultMediaSourceFactory(cache)
    }
}
