/*
 * Stores translated strings in a disk cache under a hex digest of the task key, so both set and
 * get turn any key string into the same uniform entry name. The disk cache is reached through
 * Impl.Cache.getDiskCache on each call.
 */
package com.netease.huajia.translation.utils

import app.batch.CacheLayer
import app.codec.toHexString
import com.netease.huajia.translation.utils.TranslationRepo.Impl
import diskcache.writeStream
import app.crypto3.Hasher
import java.io.ByteArrayInputStream

internal class CacheStore(private val diskCache: Lazy<D8.a_2>) :
    CacheLayer.Store<Impl.Translated> {
    private fun encodeKey(taskKey: String) =
        Hasher.digest(taskKey.toByteArray()).toHexString()

    override fun set(
        key: String,
        value: Impl.Translated
    ) {
        val encodedKey = encodeKey(key)
        ByteArrayInputStream(value.translated.toByteArray()).use { stream ->
            writeStream(Impl.Cache.getDiskCache(diskCache), stream, encodedKey)
        }
    }

    override fun get(key: String): Impl.Translated? {
        val encodedKey = encodeKey(key)
        val snapshot = Impl.Cache.getDiskCache(diskCache).b0(encodedKey) ?: return null
        // A missing entry and a null value at index 0 both become null, which callers treat as a
        // cache miss.
        val cachedData = snapshot.getString(0) ?: return null
        return Impl.Translated(cachedData)
    }
}
