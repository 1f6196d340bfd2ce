/*
 * Stores a Boolean under a fixed key as "1" or "0"; the base delegate caches the value and calls
 * read and write.
 */
package app.preference

import store.StoreProvider

class BooleanPreference(
    private val key: String,
    private val defaultValue: Boolean,
    afterSetValue: ((old: Boolean?, value: Boolean) -> Unit)? = null
) : StorePropertyDelegate<Boolean>(false, afterSetValue) {

    private fun encodeBoolean(value: Boolean) = if (value) "1" else "0"

    /**
     * A missing key gives the default, and any stored text other than "1" reads as false.
     */
    private fun decodeBoolean(value: String?, defaultValue: Boolean) = if (value == null) defaultValue else "1" == value

    override fun write(host: StoreProvider, value: Boolean) {
        host.store.put(key, encodeBoolean(value))
    }

    override fun read(host: StoreProvider): Boolean {
        return decodeBoolean(host.store.get(key), defaultValue)
    }
}
