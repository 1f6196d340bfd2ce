/*
 * Keeps a nullable Int as decimal text under one key; writing null removes the key, and stored
 * text that does not parse reads back as null.
 */
package app.preference

import store.StoreProvider

class IntPreference(
    private val key: String,
    afterSetValue: ((old: Int?, value: Int?) -> Unit)? = null
) : SavingPropertyDelegate<Int?>(false, afterSetValue) {

    override fun write(host: StoreProvider, value: Int?) {
        value?.toString()?.let { host.store.replace(key, it) } ?: host.store.remove(key)
    }

    override fun read(host: StoreProvider): Int? {
        return host.store.get(key)?.toIntOrNull()
    }
}
