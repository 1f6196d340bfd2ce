/*
 * Loads and saves draw-draft import data keyed by message id, converting to and from JSON through
 * codec preferences backed by the SQLite draft store.
 */
package messagedraft

import app.preference.CodecPreference
import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData
import store.KeyValueStore
import store.StoreProvider

object DrawDraftImportRepository : StoreProvider {
    override val store: KeyValueStore = DraftImportStore

    fun getDraft(messageId: String): IMDrawDraftImportStorageData? {
        // Each call builds a fresh preference whose key lambda returns the message id, and the
        // read goes through this provider's store.
        return CodecPreference<IMDrawDraftImportStorageData>(
            { messageId },
            false,
            true,
            MessageDraftJsonEncoder,
            MessageDraftJsonDecoder,
            null
        ).read(this)
    }

    fun saveDraft(messageId: String, data: IMDrawDraftImportStorageData) {
        CodecPreference<IMDrawDraftImportStorageData>(
            { messageId },
            false,
            true,
            DraftDataJsonEncoder,
            DraftDataJsonDecoder,
            null
        ).write(this, data)
    }
}
