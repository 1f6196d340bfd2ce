/*
 * Reads ANDROID_ID once and caches it, left-padding short values with zeros to sixteen characters.
 */
package app.util2

import android.provider.Settings

object DeviceId {
    private val androidId = lazy { readAndroidId() }

    fun getAndroidId(): String = androidId.value

    private fun readAndroidId(): String {
        val id = Settings.Secure.getString(
            AppContext.getAppContext().contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: return "0000000000000000"
        // For example, "1a2b" becomes twelve zeros followed by "1a2b".
        return if (id.length < 16) id.padStart(16, '0') else id
    }
}
