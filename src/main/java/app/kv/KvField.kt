/*
 * Exposes one stored key as a cached string property. Reads and writes go through an inner
 * DbValueDelegate whose load and save pass through KvCodec, using a fresh engine from createEngine
 * on each call.
 */
package app.kv

import store.KeyValueStore

/**
    数据的本地 KV 存储。
    字段：单个键值对。
 */
abstract class KvField(
    private val key: String,
    compression: Boolean,
    encryption: Boolean,
    synchronousSaving: Boolean,
    private val afterSetValue: ((old: String?, new: String?) -> Unit)?
) {
    private val cache: DbValueDelegate<String?>
    private val codec = KvCodec(compression, encryption)

    init {
        cache = KvFieldDelegate(synchronousSaving, afterSetValue)
    }

    abstract fun createEngine(): KeyValueStore

    /**
     * Assigning null removes the key from storage, and reading a missing key gives null.
     */
    var value: String?
        get() = cache.getValue()
        set(value) = cache.setValue(value)

    private inner class KvFieldDelegate(
        synchronousSaving: Boolean,
        afterSetValue: ((old: String?, new: String?) -> Unit)?
    ) : DbValueDelegate<String?>(synchronousSaving, afterSetValue) {
        override fun load(): String? {
            return codec.read(createEngine(), key)
        }

        override fun save(value: String?) {
            codec.write(createEngine(), key, value)
        }
    }
}
