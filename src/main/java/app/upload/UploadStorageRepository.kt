/*
 * Saves and loads IMUploadStorageData by message id. Each call builds a CodecPreference whose key
 * is the message id and whose provider is this object, so reads and writes reach CachedUploadStore
 * and, through it, UploadDatabase. The encoders turn the data into JSON text with the default
 * Moshi instance, writing it to an okio Buffer and reading it back as UTF-8. The decoders parse
 * that text back into IMUploadStorageData. Loading uses one encoder and decoder pair and saving
 * uses another, and the two pairs have identical bodies.
 */
package app.upload

import app.json.JsonHelper
import com.netease.huajia.core.model.nim.IMUploadStorageData
import app.preference.CodecPreference
import okio.Buffer
import store.KeyValueStore
import store.StoreProvider

/**
 * 按消息 ID 存取 IM 上传数据
 */
object UploadStorageRepository : StoreProvider {

    override val store: KeyValueStore = CachedUploadStore

    object UploadDataToJson : (Any?) -> String by { it: Any? ->
        val moshi = JsonHelper.defaultMoshi
        val buffer = Buffer()
        JsonHelper.writeJsonTo(it, IMUploadStorageData::class.java, buffer, moshi, null) { adapter ->
            adapter.serializeNulls()
        }
        buffer.readUtf8()
    }

    object JsonToUploadData : (String) -> Any? by { it: String ->
        JsonHelper.fromString(it, IMUploadStorageData::class.java, false, JsonHelper.defaultMoshi)
    }

    object UploadDataWriter : (Any?) -> String by { it: Any? ->
        val moshi = JsonHelper.defaultMoshi
        val buffer = Buffer()
        JsonHelper.writeJsonTo(it, IMUploadStorageData::class.java, buffer, moshi, null) { adapter ->
            adapter.serializeNulls()
        }
        buffer.readUtf8()
    }

    object JsonToUploadDataReader : (String) -> Any? by { it: String ->
        JsonHelper.fromString(it, IMUploadStorageData::class.java, false, JsonHelper.defaultMoshi)
    }

    fun loadUploadData(messageId: String): IMUploadStorageData? {
        // The lambda always returns the same message id, so that id is the exact storage key.
        val keyFactory = { messageId }
        return CodecPreference(keyFactory, false, true, UploadDataToJson, JsonToUploadData, null)
            .read(this@UploadStorageRepository) as IMUploadStorageData?
    }

    fun saveUploadData(messageId: String, data: IMUploadStorageData) {
        val keyFactory = { messageId }
        CodecPreference(keyFactory, false, true, UploadDataWriter, JsonToUploadDataReader, null)
            .write(this@UploadStorageRepository, data)
    }

}
