package app.cache

import app.network.ApiResult
import app.network.OkResponse
import app.repository2.LoginManager
import chat.ChatApi
import com.netease.huajia.core.model.Empty
import com.netease.huajia.im.model.ChatNote
import com.netease.huajia.im.model.ContactInfoPayload
import com.netease.huajia.im.model.UsersTradeIdentityPayload
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import home.chat.processRecentContacts
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The IM side of the chat list and chat screens: the recent contacts as the list shows them, the
 * sticky-top state, and the per-contact data the server keeps (notes, contact info, trade identity),
 * cached by IM account id.
 */
object IMRepository {

    /** One cached value and when it was loaded. */
    data class CacheEntry<T>(val data: T, val loadedAt: Long)

    class IdCache<T> {
        private val caches = MutableStateFlow<Map<String, CacheEntry<T>>>(emptyMap())

        /** All cached values by IM account id. */
        val cachesFlow: StateFlow<Map<String, CacheEntry<T>>> = caches.asStateFlow()

        /** Each value as it is stored. */
        val stateFlowHolder = MutableSharedFlow<T>(extraBufferCapacity = 64)

        fun put(id: String, data: T) {
            caches.value = caches.value + (id to CacheEntry(data, System.currentTimeMillis()))
            stateFlowHolder.tryEmit(data)
        }

        /** The ids not loaded within the last [intervalTime] ms (all of them when it is 0). */
        fun staleIds(ids: List<String>, intervalTime: Long): List<String> {
            val now = System.currentTimeMillis()
            return ids.filter { id -> caches.value[id]?.let { now - it.loadedAt < intervalTime } != true }
        }
    }

    val chatNoteCache = IdCache<ChatNote>()
    val contactInfoCache = IdCache<ContactInfoPayload.ContactInfo>()
    val tradeIdentityCache = IdCache<UsersTradeIdentityPayload>()

    private val msgService: MsgService
        get() = NIMClient.getService(MsgService::class.java)

    /** The sessions of the signed-in account as the chat list shows them (filtered, sticky-top first). */
    suspend fun loadRecentContacts(): List<RecentContact> =
        processRecentContacts(msgService.queryRecentContactsBlock(), LoginManager.yunxinAccountId)

    /** Whether the session is stuck to the top of the list. */
    fun isStickTop(contactId: String, sessionType: SessionTypeEnum?): Boolean {
        val type = sessionType ?: SessionTypeEnum.P2P
        return msgService.queryStickTopSessionBlock()
            .any { it.getSessionId() == contactId && it.getSessionType() == type }
    }

    suspend fun loadUsersTradeIdentity(neteaseIdList: List<String>, intervalTime: Long = 0L) {
        val ids = tradeIdentityCache.staleIds(neteaseIdList, intervalTime)
        if (ids.isEmpty()) return
        val result = ChatApi.getTradeIdentities(ids)
        if (result is OkResponse) {
            ids.forEach { tradeIdentityCache.put(it, result.data) }
        }
    }

    suspend fun loadChatNotes(neteaseIdList: List<String>, intervalTime: Long = 0L) {
        val ids = chatNoteCache.staleIds(neteaseIdList, intervalTime)
        if (ids.isEmpty()) return
        val result = ChatApi.getChatNotes(ids)
        if (result is OkResponse) {
            result.data.imNotes.forEach { chatNoteCache.put(it.nimAccountId, it) }
        }
    }

    suspend fun loadChatNoteBatch(neteaseIdList: List<String>) = loadChatNotes(neteaseIdList)

    /** Saves the note on the server; once it is kept there, the cache holds it too. */
    suspend fun setChatNote(nimAccountId: String, note: String): ApiResult<Empty> {
        val result = ChatApi.addNote(nimAccountId, note)
        if (result is OkResponse) {
            chatNoteCache.put(nimAccountId, ChatNote(note, nimAccountId))
        }
        return result
    }

    suspend fun loadContactInfo(neteaseIdList: List<String>) {
        if (neteaseIdList.isEmpty()) return
        val result = ChatApi.getContactsInfo(neteaseIdList, emptyList())
        if (result is OkResponse) {
            result.data.contacts.forEach { contactInfoCache.put(it.nimAccountId, it) }
        }
    }
}
