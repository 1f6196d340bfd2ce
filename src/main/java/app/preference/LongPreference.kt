/*
 * Keeps a nullable Long as decimal text under one key; writing null removes the key, and
 * unparsable stored text reads back as null.
 */
package app.preference

import store.StoreProvider

class LongPreference(
        private val key: String
) : SavingPropertyDelegate<Long?>(false) {

    override fun write(host: StoreProvider, value: Long?) {
        value?.toString()?.let { host.store.replace(key, it) } ?: host.store.remove(key)
    }

    override fun read(host: StoreProvider): Long? {
        return host.store.get(key)?.toLongOrNull()
    }

}
