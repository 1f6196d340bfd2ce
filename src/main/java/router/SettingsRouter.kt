package router

import android.content.Context

/** The settings page's entry that no navigator in the build holds (its row shows only while DeveloperOptions.isEnabled()). */
object SettingsRouter {
    /** No file holds a developer-options screen. */
    fun openDeveloperOptions(context: Context) = Unit
}
