/*
 * Builds, on first access of the lazy, a binding that loads a Boolean preference from this store
 * into a MutableStateFlow and keeps the flow current through the delegate's after-set callback.
 */
package app.preference

import kotlinx.coroutines.flow.MutableStateFlow
import store.StoreProvider

fun StoreProvider.booleanPreference(key: String, defaultValue: Boolean) = lazy { createBinding(key, defaultValue, this) }

private fun createBinding(key: String, defaultValue: Boolean, store: StoreProvider): PreferenceBinding {
    var state: MutableStateFlow<Boolean>? = null
    // Keeps the state in step with every later write of the preference.
    val delegate = BooleanPreference(key, defaultValue) { old, value -> updateState(state, old, value) }
    // state is still null at this point, so updateState does nothing for any callback fired before
    // the next line assigns it.
    val current = delegate.load(store)
    state = MutableStateFlow(current)
    return PreferenceBinding(delegate, store, state)
}

private fun updateState(state: MutableStateFlow<Boolean>?, old: Boolean?, value: Boolean) {
    state?.value = value
}
