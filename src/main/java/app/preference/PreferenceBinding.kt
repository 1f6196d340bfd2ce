/*
 * Holds a BooleanPreference together with its store and a flow that mirrors its value.
 */
package app.preference

import kotlinx.coroutines.flow.MutableStateFlow
import store.StoreProvider

class PreferenceBinding(
    val delegate: BooleanPreference,
    val store: StoreProvider,
    val state: MutableStateFlow<Boolean>?
)
