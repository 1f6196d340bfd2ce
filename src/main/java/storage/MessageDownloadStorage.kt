/*
 * Saves and loads per-message download data as JSON text keyed by message id. Both load and store
 * build a CodecPreference whose key is the message id, whose encoder serializes
 * IMDownloadStorageData with nulls kept, and whose decoder parses it back. Each then passes this
 * object as the StoreProvider. Its store is CachingDownloadStorage, which skips unchanged writes
 * before they reach DownloadStore.
 */
package storage

import app.json.JsonHelper
import app.preference.CodecPreference
import com.netease.huajia.core.model.nim.IMDownloadStorageData
import store.KeyValueStore
import store.StoreProvider

/**
 * key: Message id
 * value: Download source json
 */
object MessageDownloadStorage : StoreProvider {
    private val cacheStorage = CachingDownloadStorage

    override val store: KeyValueStore get() = cacheStorage

    fun load(messageId: String): IMDownloadStorageData? =
        CodecPreference<IMDownloadStorageData>(
            { messageId },
            false,
            true,
            { value: IMDownloadStorageData? ->
                JsonHelper.toJsonString<IMDownloadStorageData?>(
                    value,
                    IMDownloadStorageData::class.java,
                ) { configureAdapter -> configureAdapter.serializeNulls() }
            },
            { it: String ->
                JsonHelper.fromString<IMDownloadStorageData>(
                    it,
                    IMDownloadStorageData::class.java,
                    false,
                )
            },
            null,
        ).read(this)

    fun store(
        messageId: String,
        data: IMDownloadStorageData,
    ) {
        // Uses the same key, encoder and decoder as load, so text written here parses back there.
        // Keep the two in step when changing either one.
        CodecPreference<IMDownloadStorageData>(
            { messageId },
            false,
            true,
            { value: IMDownloadStorageData? ->
                JsonHelper.toJsonString<IMDownloadStorageData?>(
                    value,
                    IMDownloadStorageData::class.java,
                ) { configureAdapter -> configureAdapter.serializeNulls() }
            },
            { it: String ->
                JsonHelper.fromString<IMDownloadStorageData>(
                    it,
                    IMDownloadStorageData::class.java,
                    false,
                )
            },
            null,
        ).write(this, data)
    }
}
