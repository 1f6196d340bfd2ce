/*
 * Keeps a nullable value of any type as text through KvCodec, converting it with the given encode
 * and decode functions; the base delegate caches the value.
 */
package app.preference

import app.kv.KvCodec
import store.StoreProvider

class CodecPreference<T>(
    private val keyGen: () -> String,
    encryption: Boolean = false,
    compression: Boolean = false,
    private val encode: (T?) -> String,
    private val decode: (String) -> T?,
    afterSetValue: ((old: T?, value: T?) -> Unit)? = null
) : SavingPropertyDelegate<T?>(false, afterSetValue) {

    private val codec = KvCodec(compression, encryption)

    override fun read(host: StoreProvider): T? {
        // keyGen is called anew on every read and write, so the key can differ between calls.
        val text = codec.read(host.store, keyGen())
        return if (text != null) decode(text) else null
    }

    override fun write(host: StoreProvider, value: T?) {
        codec.write(host.store, keyGen(), if (value != null) encode(value) else null)
    }
}
