/*
 * Reads and writes simple values in one private SharedPreferences file. The file is opened lazily
 * on first use through AppContextHolder, so AppContextHolder.init must run before that. get and
 * put choose the typed accessor from the runtime type of the default or the value. ProjectKeys
 * builds the per-project key strings passed to them.
 */
package ui.util

import android.app.Activity
import android.content.SharedPreferences
import androidx.annotation.Keep

@Keep
object PreferenceStore {
    private val preferencesLazy = lazy { createPreferences() }

    private fun getPreferences() = preferencesLazy.value

    private fun createPreferences(): SharedPreferences {
        return AppContextHolder
            .getAppContext()
            .getSharedPreferences(
                "huajia_shared_preference",
                Activity.MODE_PRIVATE
            )
    }

    fun remove2(key: String) {
        getPreferences()
            .edit()
            .remove(key)
            .apply()
    }

    /**
     * For a null default or a type other than String, Int, Boolean, Long or Float, the default is
     * returned without reading. A key stored under a different type makes the typed getter throw
     * ClassCastException.
     */
    fun <T> get(key: String, default: T): T {
        return when (default) {
            is String -> {
                getPreferences().getString(key, default) as T
            }
            is Int -> {
                getPreferences().getInt(key, default) as T
            }
            is Boolean -> {
                getPreferences().getBoolean(key, default) as T
            }
            is Long -> {
                getPreferences().getLong(key, default) as T
            }
            is Float -> {
                getPreferences().getFloat(key, default) as T
            }
            else -> {
                default
            }
        }
    }

    fun put(key: String, value: Any) {
        val editor = getPreferences().edit()
        when (value) {
            is String -> {
                editor.putString(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            is Long -> {
                editor.putLong(key, value)
            }
            is Float -> {
                editor.putFloat(key, value)
            }
            else -> {
                // Any other type is saved as its string, so a Double 1.5 is stored as "1.5".
                editor.putString(key, value.toString())
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    @Keep
    object ProjectKeys {
        fun employerProjectKey(projectId: String): String {
            return "employer_project_$projectId"
        }

        fun terminateKey(projectId: String): String {
            return "project_artist_terminate_$projectId"
        }

        fun closeArtistTipKey(userId: String, projectId: String): String {
            // For user "u1" and project "p2" this gives "close_artist_tip_for_u1_in_p2".
            return "close_artist_tip_for_${userId}_in_${projectId}"
        }

        fun stationKey(historyId: Long, userId: String): String {
            return "station_${historyId}_${userId}"
        }
    }
}
