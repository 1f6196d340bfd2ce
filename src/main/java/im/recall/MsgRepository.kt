/*
 * Wraps the NIM SDK's chat observers and message-service calls, and keeps the app-side state they
 * feed: a recent-contact LiveData, a set of recalled-message keys, a flow of recall events and
 * per-session drafts. registerObservers creates each observer once and subscribes it, and
 * unregisterObservers unsubscribes them. Revoke notifications go through handleRevokeMessage,
 * which skips messages already handled, asks MessageSender2 for a notice message and emits a
 * RecalledMsgEvent on the IO dispatcher. Most send, store and lookup methods forward directly to
 * MessageSender2.
 */
package im.recall

import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.MutableLiveData
import app.chat.message.MessageSender2
import app.chat.message.UserInfoCache
import app.coroutine.AppDispatchers
import app.event.CommonEvent
import app.logging.TickLogger
import app.repository2.LoginManager
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.uinfo.UserServiceObserve
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import im.init.NimInitializerHolder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object MsgRepository {
    /**
     * Set by setMessageObserver and invoked only through dispatchMessage; it is never subscribed
     * to the SDK.
     */
    private var messageObserver: Observer<IMMessage>? = null

    private val repository = MessageSender2

    private var recentContactObserver: Observer<MutableList<RecentContact>>? = null

    private var revokeMessageObserver: Observer<RevokeMsgNotification>? = null

    private var userInfoObserver: Observer<MutableList<NimUserInfo>>? = null

    private var customNotificationObserver: Observer<CustomNotification>? = null

    val recentContactsLiveData = MutableLiveData<MutableList<RecentContact>>()

    /**
     * Holds the uuid of each handled recall, or a sessionId/time key when the uuid is null, so a
     * repeated revoke for the same message yields no second notice.
     */
    private val recalledUuids = mutableSetOf<String>()

    /**
     * Created with no replay, so an event emitted while nothing collects recalledEvents is lost;
     * emit suspends, hence the launched coroutines below.
     */
    private val recalledChannel = MutableSharedFlow<RecalledMsgEvent>()

    val recalledEvents = recalledChannel.asSharedFlow()

    /**
     * A Compose snapshot map, so composables that read a draft recompose when it is put or
     * removed.
     */
    private val sessionDrafts = mutableStateMapOf<String, String>()

    /**
     * Unsubscribes only observers that registerObservers created. The fields are not cleared, so a
     * later registerObservers subscribes the same instances again.
     */
    fun unregisterObservers() {
        customNotificationObserver?.let {
            NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(it, false)
        }
        recentContactObserver?.let {
            NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(it, false)
        }
        userInfoObserver?.let {
            NIMClient.getService(UserServiceObserve::class.java).observeUserInfoUpdate(it, false)
        }
        revokeMessageObserver?.let {
            NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(it, false)
        }
    }

    fun handleRecalledMessage(
        accountChatWith: String,
        recalledMessage: IMMessage,
        isRevoker: Boolean,
    ): IMMessage? {
        // A message already recorded returns null, so handleRevokeMessage emits nothing for it.
        if (isRecalled(recalledMessage)) return null
        recordRecalled(recalledMessage)
        return repository.sendRecallNotice(accountChatWith, isRevoker, recalledMessage)
    }

    private fun handleRevokeMessage(it: RevokeMsgNotification) {

        // The local user is the revoker when the revoking account equals the logged-in Yunxin
        // account id; the flag is passed on to sendRecallNotice.
        val isRevoker = it.revokeAccount == LoginManager.yunxinAccountId
        val accountChatWith = it.message.sessionId
        // For the commission-open notice account, no notice is built and nothing is recorded. The
        // event carries a null tips message and the revoked message only.
        if (ChatRouter.SpecialAccountChecker.isCommissionOpenNoticeAccount(accountChatWith)) {

            AppDispatchers.io.launch {
                recalledChannel.emit(
                    RecalledMsgEvent(null, it.message)
                )
            }

            return
        }

        // Null means the message was already handled or no notice came back, so the method returns
        // without emitting.
        val recalledMsg = handleRecalledMessage(accountChatWith, it.message, isRevoker)
            ?: return

        AppDispatchers.io.launch {
            recalledChannel.emit(
                RecalledMsgEvent(recalledMsg, it.message)
            )
        }

    }

    fun deleteMessage(msg: IMMessage): IMMessage = repository.updateMessageStatus(msg)

    /**
     * The field is read once into a local, so the null check and the call use the same observer
     * even if clearMessageObserver runs in between.
     */
    fun dispatchMessage(message: IMMessage) {
        val observer = messageObserver
        observer?.onEvent(message)
    }

    private fun onUserInfoUpdated(users: MutableList<NimUserInfo>) {
        TickLogger.logTick(null)
        UserInfoCache.cacheUserInfos(users)
    }

    fun registerObservers() {
        // NIM initialization is ensured before any getService call below.
        NimInitializerHolder.getInstance().ensureInitialized()
        // Each observer is created only while its field is null, so repeated calls re-subscribe
        // the same instance rather than adding new ones.
        if (customNotificationObserver == null) {
            customNotificationObserver = Observer<CustomNotification> { notification ->
                emitCustomNotification(notification)
            }
        }
        if (recentContactObserver == null) {
            recentContactObserver = Observer<MutableList<RecentContact>> {
                cacheRecentContacts(it)
            }
        }
        if (userInfoObserver == null) {
            userInfoObserver = Observer<MutableList<NimUserInfo>> {
                onUserInfoUpdated(it)
            }
        }
        if (revokeMessageObserver == null) {
            revokeMessageObserver = Observer<RevokeMsgNotification> {
                handleRevokeMessage(it)
            }
        }

        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(customNotificationObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, true)
        NIMClient.getService(UserServiceObserve::class.java).observeUserInfoUpdate(userInfoObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(revokeMessageObserver, true)
    }

    fun clearMessageObserver() {
        messageObserver = null
    }

    private fun emitCustomNotification(notification: CustomNotification) {
        TickLogger.logTick(null)

        // Forwards the notification content over EventBus to subscribers of CommonEvent.
        val event = CommonEvent(7, notification.content)
        EventBus.getDefault().post(event)
    }

    fun getMessageByUuid(uuid: String): IMMessage? = repository.findMessageByUuid(uuid)

    private fun recordRecalled(message: IMMessage) {
        recalledUuids.add(message.uuid ?: buildRecallKey(message))
    }

    /**
     * Both keys are checked because recordRecalled stores the uuid when present and the
     * session/time key otherwise.
     */
    private fun isRecalled(message: IMMessage): Boolean =
        recalledUuids.contains(message.uuid) || recalledUuids.contains(buildRecallKey(message))

    /**
     * For example, session "abc" with time 1000 gives "abc/1000". Two messages in one session with
     * equal times share this key.
     */
    private fun buildRecallKey(message: IMMessage): String =
        "${message.sessionId}/${message.time}"

    /**
     * Returns an empty string when no draft is stored.
     */
    fun getSessionDraft(sessionId: String): String {
        return sessionDrafts[sessionId] ?: ""
    }

    fun hasSessionDraft(sessionId: String): Boolean {
        // A stored empty string counts as no draft.
        return sessionDrafts[sessionId]?.isNotEmpty() == true
    }


    fun putSessionDraft(sessionId: String, content: String) {
        // Overwrites any earlier draft for the session.
        sessionDrafts[sessionId] = content
    }


    fun removeSessionDraft(sessionId: String) {
        sessionDrafts.remove(sessionId)
    }

    fun sendMessage(
        message: IMMessage,
        resend: Boolean,
        callback: (IMMessage) -> Unit,
    ): IMMessage {
        return repository.resendMessage(message, resend, callback)
    }

    fun sendMessageTo(
        toAccount: String,
        message: IMMessage,
        callback: (IMMessage, Boolean) -> Unit,
    ) {
        repository.sendReceipt(toAccount, message, callback)
    }

    fun saveIncomingMessage(fromAccount: String, message: IMMessage) {
        repository.insertLocalMessage2(fromAccount, message)
    }

    fun sendImageMessage(
        toAccount: String,
        path: String?,
        url: String?,
        resend: Boolean,
        callback: (IMMessage) -> Unit,
    ): IMMessage {
        return repository.sendImage(toAccount, path, url, resend, callback)
    }

    fun sendTextMessage(
        toAccount: String,
        content: String,
        resend: Boolean,
        callback: (IMMessage) -> Unit,
    ): IMMessage {
        return repository.sendText(toAccount, content, resend, callback)
    }

    fun cancelMessage(msg: IMMessage): IMMessage = repository.updateMessage(msg)

    /**
     * Unlike updateRecent2, this calls updateRecentAndNotify on the SDK.
     */
    fun updateRecentAndNotify2(recent: RecentContact) {
        NIMClient.getService(MsgService::class.java).updateRecentAndNotify(recent)
    }

    fun storeMessage(message: IMMessage) {
        repository.deleteHistory(message)
    }

    fun setMessageObserver(observer: Observer<IMMessage>) {
        messageObserver = observer
    }


    private fun cacheRecentContacts(recentContacts: MutableList<RecentContact>) {
        TickLogger.logTick(null)
        // postValue may be called from any thread. If several lists are posted before the main
        // thread runs, only the last one is delivered.
        recentContactsLiveData.postValue(recentContacts)
    }

    fun queryRecentContact2(contactId: String): RecentContact? {
        // Queries with SessionTypeEnum.P2P, so only one-to-one contacts match.
        return NIMClient.getService(MsgService::class.java)
            .queryRecentContact(contactId, SessionTypeEnum.P2P)
    }

    fun updateRecent2(recent: RecentContact) {
        NIMClient.getService(MsgService::class.java).updateRecent(recent)
    }
}
