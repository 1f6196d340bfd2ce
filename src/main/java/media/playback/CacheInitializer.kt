/*
 * Forwards cache setup to PlayerCache.initialize with the given context, directory and expected
 * size.
 */
package media.playback

import android.content.Context
import mediaplayer.PlayerCache
import java.io.File

object CacheInitializer {
    fun initCache(context: Context, cacheDir: File, expectedSize: Long) {
        PlayerCache.initialize(context, cacheDir, expectedSize)
    }
}
