/*
 * Reads the build_id asset once on first access, trims it and caches it; an empty file makes the
 * lazy read throw.
 */
package app.build

import app.util2.AppContext

// 构建版本id
object BuildId {
    val buildId: String by lazy { readBuildId() }

    private fun readBuildId(): String {
        val context = AppContext.instance.appContext
        return context.assets.open("build_id").use {
            String(it.readBytes()).trim().ifEmpty { null }!!
        }
    }
}
