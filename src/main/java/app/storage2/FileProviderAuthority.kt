/*
 * Gives the FileProvider authority string, the package name plus ".fileProvider", computed on
 * first read by a synchronized lazy and then reused.
 */
package app.storage2

import app.util2.AppContext

object FileProviderAuthority {

    private val authorityLazy = lazy { buildAuthority() }

    private fun buildAuthority(): String {
        val packageName = AppContext.instance.appContext.packageName
        return "$packageName.fileProvider"
    }

    val authority: String
        get() = authorityLazy.value
}
