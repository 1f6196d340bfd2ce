package im.store

import app.config2.ConfigKeyValueStore
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * For one contact, the time of its recent session when its history was last pulled from the IM
 * server (app.im.nim.Auth); a session whose time differs has messages not pulled yet.
 */
class ContactSyncedRecordStore(contactId: String) {
    private val key = "im.contact_synced_time.$contactId"

    fun isChangedSince(recent: RecentContact): Boolean =
        ConfigKeyValueStore.get(key)?.toLongOrNull() != recent.time

    fun markSynced(recent: RecentContact) {
        ConfigKeyValueStore.put(key, recent.time.toString())
    }
}
