/*
 * Turns strings into their stored form and back. write compresses and then encrypts, as enabled,
 * and read undoes this in reverse order, decrypting before decompressing.
 */
package app.kv

import app.crypto.MessageCipher
import app.crypto.MessageCodec
import store.KeyValueStore

/**
    <pre>
    自动管理编解码的键值对存储。
    模式：(compress) -> encrypt -> store
    </pre>
 */
class KvCodec(
    private val compression: Boolean,
    private val encryption: Boolean
) {
    fun read(engine: KeyValueStore, key: String): String? {
        // A missing entry or any failed decode step gives null.
        var value = engine.get(key) ?: return null
        if (encryption) {
            value = MessageCipher.decrypt(value) ?: return null
        }
        if (compression) {
            value = MessageCodec.decodeAndDecompress(value) ?: return null
        }
        return value
    }

    fun write(engine: KeyValueStore, key: String, value: String?) {
        if (value == null) {
            engine.remove(key)
            return
        }
        var newValue = value
        if (compression) {
            newValue = MessageCodec.compressAndEncode(newValue)
        }
        if (encryption) {
            newValue = MessageCipher.encrypt(newValue)
        }
        // If encryption returns null, the write is skipped and the previous entry stays in place.
        engine.replace(key, newValue ?: return)
    }
}
