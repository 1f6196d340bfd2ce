package router

import android.content.Context

/** The settings page's cache row. No file holds a cache-settings screen, so the tap opens nothing. */
object CacheRouter {
    fun openCacheSettings(context: Context) = Unit
}
