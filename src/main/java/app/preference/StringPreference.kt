/*
 * Exposes a nullable String, kept by KvField under a fixed key, as a property delegate on a
 * StoreProvider, and passes the compression, encryption, saving and callback options straight
 * through to it. Each accessor records the host before touching the field, so that createEngine
 * returns the store of the host in use.
 */
package app.preference

import app.kv.KvField
import store.KeyValueStore
import store.StoreProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference(
        key: String,
        compression: Boolean = false,
        encryption: Boolean = false,
        synchronousSaving: Boolean = false,
        afterSetValue: ((old: String?, value: String?) -> Unit)? = null,
) : ReadWriteProperty<StoreProvider, String?> {

    private lateinit var hostRef: StoreProvider

    private val delegate = object : KvField(key, compression, encryption, synchronousSaving, afterSetValue) {
        override fun createEngine(): KeyValueStore {
            return hostRef.store
        }
    }

    override fun getValue(thisRef: StoreProvider, property: KProperty<*>): String? {
        hostRef = thisRef
        return delegate.value
    }

    override fun setValue(thisRef: StoreProvider, property: KProperty<*>, value: String?) {
        hostRef = thisRef
        delegate.value = value
    }
}
