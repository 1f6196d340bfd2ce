/*
 * Lazily builds one Coil memory cache from the app context, sized to zero bytes with strong and
 * weak reference caching both turned off.
 */
package app.config

import app.util2.AppContext
import coil.memory.MemoryCache as Settings

object SettingsHolder {
    private val settingsLazy = lazy { buildSettings() }

    private fun buildSettings(): Settings {
        return Settings.Builder(AppContext.instance.getAppContext()).maxSizeBytes(0).strongReferencesEnabled(false).weakReferencesEnabled(false).build()
    }

    val settings: Settings
        get() = settingsLazy.value
}
