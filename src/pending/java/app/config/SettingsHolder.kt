package app.config

import app.util2.AppContext
import settings.Settings

object SettingsHolder {
    private val settingsLazy = lazy { buildSettings() }

    private fun buildSettings(): Settings {
        // Built on first read of settings, so AppContext must already hold a context by then.
        return Settings.Builder(AppContext.instance.getAppContext()).initialValue(0).firstOption(false).secondOption(false).build()
    }

    val settings: Settings
        get() = settingsLazy.value
}
