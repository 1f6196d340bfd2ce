/*
 * Provides a property delegate that lazily builds one Preferences DataStore per delegate instance.
 * By default there are no migrations and no corruption handler. The default scope uses IO with a
 * SupervisorJob, so one failed child job does not cancel the scope.
 */
package app.datastore

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.SupervisorJob

fun createDataStore(
    name: String,
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
): ReadOnlyProperty<Context, DataStore<Preferences>> =
    PreferencesDataStoreDelegate(name, corruptionHandler, produceMigrations, scope)
