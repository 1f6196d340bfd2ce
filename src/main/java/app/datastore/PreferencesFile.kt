/*
 * Resolves the DataStore file for name with the .preferences_pb suffix.
 */
package app.datastore

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.getPreferencesFile(name: String): File =
    this.dataStoreFile("$name.preferences_pb")
