package prefs

import android.content.Context
import app.util2.AppContext

/**
 * Preferences of the workaround for some Huawei Android 12 devices (see DeviceConfig.HMNext).
 */
object HuaweiPrefs {
    val store = Store()

    class Store {
        private val preferences by lazy {
            AppContext.getAppContext().getSharedPreferences("huawei_prefs", Context.MODE_PRIVATE)
        }

        fun setFlag(enabled: Boolean) {
            preferences.edit().putBoolean("flag", enabled).apply()
        }
    }
}
