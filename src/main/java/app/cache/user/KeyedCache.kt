/*
 * Stores values of T under composite keys, giving each key one lazily created CodecPreference that
 * converts values to and from JSON via JsonHelper with the given Type and reads or writes them
 * through the supplied StoreProvider. save writes the value first and then, if flows are enabled,
 * publishes the keys and value to a shared flow that observers read through readOnlyFlow.
 */
package app.cache.user

import app.json.JsonHelper
import app.preference.CodecPreference
import store.StoreProvider
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class KeyedCache<T>(
    private val baseKeyName:String,
    private val type: Type,
    private val compression:Boolean,
    private val encryption:Boolean,
    private val enableFlow:Boolean,
    private val enableFlowReplay: Boolean,
    private val keyDomainSeparator:String,
    private val store: StoreProvider
) {
    /**
     * Holds one entry per built key, and nothing removes entries, so the map grows with each
     * distinct key combination.
     */
    private val entries = ConcurrentHashMap<String, CodecPreference<T>>(4)
    private val lock = Any()
    class KeyValue<T>(val keys: Array<out String>,val value: T)
    private val flow = lazy { createFlow() }
    private val readOnlyFlowHolder = lazy { asReadOnly() }
    private fun asReadOnly(): SharedFlow<KeyValue<T>> = getFlow().asSharedFlow()
    // Lock-free lookup first; entries are only created under the lock.
    private fun getOrCreateEntry(key:String): CodecPreference<T> =
        entries[key] ?: synchronized(lock) {
            // Checks again under the lock so that two threads racing on a missing key create only
            // one entry.
            entries.getOrPut(key) {
                CodecPreference(
                    keyGen = { key },
                    encryption = encryption,
                    compression = compression,
                    encode = ::encodeValue,
                    decode = ::decodeValue
                )
            }
        }
    private fun getEntry(vararg keys: String): CodecPreference<T> = getOrCreateEntry(buildKey(*keys))
    private fun encodeValue(value: T?): String = JsonHelper.toJsonString(value, type)
    private fun decodeValue(s: String): T? = JsonHelper.fromString<T>(s, type)
    private fun getFlow(): MutableSharedFlow<KeyValue<T>> = flow.value
    val readOnlyFlow: SharedFlow<KeyValue<T>> get() = readOnlyFlowHolder.value
    /**
     * Example: base "user", separator ":" and keys ("a","b") give "user:a:b", while calling with
     * no keys gives "user:".
     */
    private fun buildKey(vararg keys: String): String = baseKeyName + keyDomainSeparator + keys.joinToString(keyDomainSeparator)
    /**
     * One extra slot with DROP_OLDEST lets tryEmit succeed without suspending, so slow collectors
     * may miss values in between, while replay 1 hands new collectors the latest save.
     */
    private fun createFlow(): MutableSharedFlow<KeyValue<T>> = MutableSharedFlow(
        replay = if (enableFlowReplay) 1 else 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    fun load(vararg keys: String): T? = getEntry(*keys).read(store)
    fun save(vararg keys: String, value:T) {
        getEntry(*keys).write(store, value)
        // Emits the caller's key parts, not the joined storage key.
        if (enableFlow) getFlow().tryEmit(KeyValue(keys, value))
    }
}
