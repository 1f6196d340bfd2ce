/*
 * Reads the global always-finish-activities setting as text, defaulting to 0, and returns the
 * exception text instead if reading throws.
 */
package app.util2

import android.provider.Settings

object SettingsReader {
    fun getAlwaysFinishActivities(): String {
        return try {
            Settings.Global.getInt(AppContext.getAppContext().contentResolver,
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0).toString()
        } catch (e: Throwable) {
            e.toString()
        }
    }
}
