/*
 * Keeps the NIM instant-messaging login in step with the app's account session and exposes the NIM
 * online status as a flow. On creation it starts collecting LoginManager.sessionStateFlow in the
 * main process: non-null NIM credentials lead to repeated login attempts with growing delays, and
 * a session without them leads to polling the server for a NIM account. A successful login can
 * pull the server's recent-session list, merge it into the local recent contacts, then pull
 * message history for the newest contacts. Getting authService always initialises NIM and
 * registers the online-status observer before it is returned, so login and logout go through it.
 */
package app.im.nim

import android.widget.Toast
import app.account.NimAccount
import app.config.ext.FeatureFlags
import app.config2.ConfigStorage
import app.coroutine.AppDispatchers
import app.ext2.awaitDefault
import app.ext2.awaitIo
import app.ext2.launchOn
import app.ext2.launchOnIo
import app.ext2.launchOnMain
import app.logging.TickLogger
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.network.StatusResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.util2.AppContext
import chat.ChatApi
import com.netease.huajia.core.model.nim.NimAccountPayload
import com.netease.huajia.im.services.IMApiError
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im.services.IMApiFailure
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.QueryMySessionOption
import com.netease.nimlib.sdk.msg.model.RecentSessionList
import com.netease.nimlib.sdk.util.NIMUtil
import im.init.NimInitializerHolder
import im.store.ContactSyncedRecordStore
import im.store.MsgSyncedPeriodStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class Auth {

    /**
     * Created on first access: it registers an observer that copies every NIM status code into the
     * flow and shows a long toast on the main dispatcher when the account is kicked out. The flow
     * holds null until the first code arrives and again after logout2.
     */
    private val _onlineStatus: MutableStateFlow<StatusCode?> by lazy {
        val value = MutableStateFlow<StatusCode?>(null)

        val onlineStatusObserver = Observer<StatusCode> { code ->
            value.value = code

            if (code == StatusCode.KICKOUT || code == StatusCode.KICK_BY_OTHER_CLIENT) {
                launchOnMain(AppDispatchers.scope) {
                    Toast.makeText(
                        AppContext.instance.appContext,
                        "您的账号已在其他设备上登录，请重新登录",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
        // This reads authServiceObserver, not authService, so it does not trigger the statusFlow
        // access inside the authService getter.
        authServiceObserver.observeOnlineStatus(onlineStatusObserver, true)

        value
    }
    val statusFlow: StateFlow<StatusCode?> by lazy { _onlineStatus.asStateFlow() }

    init {
        monitorLoginState()
    }

    /**
     * Failures and exceptions are ignored, so the local list keeps its current state.
     */
    private fun loadRecentContactFromServer() {
        NIMClient.getService(MsgService::class.java)
            .queryMySessionList(QueryMySessionOption())
            .setCallback(object : RequestCallback<RecentSessionList> {
                override fun onSuccess(param: RecentSessionList?) {
                    if (param == null) return
                    TickLogger.d { "Received remote recent contacts" }
                    launchOn(AppDispatchers.scope) {
                        param.sessionList.forEach { recent ->
                            val localPart = recent.toRecentContact()
                            val message = MessageBuilder.createFromJson(recent.lastMsg)
                            val localRecent =
                                NIMClient.getService(MsgService::class.java).queryRecentContact(
                                    localPart.contactId,
                                    localPart.sessionType
                                )
                            // With no local entry, an empty one is created from the remote
                            // session's time, and the last message is applied if it parses. An
                            // existing entry is updated only when the remote last message is newer
                            // than its stored time.
                            if (localRecent == null) {
                                NIMClient.getService(MsgService::class.java).createEmptyRecentContact(localPart.contactId, localPart.sessionType, 0, localPart.time, true)
                                if (message != null)
                                    NIMClient.getService(MsgService::class.java).updateRecentByMessage(message, true)
                            } else {
                                if (message != null && localRecent.time < message.time) {
                                    NIMClient.getService(MsgService::class.java).updateRecentByMessage(message, true)
                                }
                            }
                        }

                        // This runs once, after every remote session has been merged, so it sees
                        // the merged list.
                        syncRecentContactMsgHistory()
                    }
                }

                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {
                }

            })
    }

    /**
     * The local cache for the account is opened before login. The result is awaited for up to
     * 50000 ms, and a null result becomes an IMApiError.
     */
    private suspend fun login(account: String, token: String): LoginInfo {
        authService.openLocalCache(account)
        val loginResult = authService.login(LoginInfo(account, token))
        return loginResult.await(50000)
            ?: throw IMApiError(NullPointerException("Result = null"))
    }

    /**
     * Clearing the flow makes statusFlow report null rather than the last code seen before logout.
     */
    private fun logout2() {
        authService.logout()
        _onlineStatus.value = null
    }

    /**
     * Monitoring credential changing
     * if credential change, NIM should login or logout
     */
    private fun monitorLoginState() {
        launchOnMain(AppDispatchers.scope) {
            if (!NIMUtil.isMainProcess(AppContext.instance.appContext)) return@launchOnMain
            // Emissions are ignored until the EULA is consented. Each one is handled on IO and
            // runs to completion before the next, because updateNimLoginState can loop for a long
            // time.
            LoginManager.sessionStateFlow.collect {
                if (!ConfigStorage.isEulaConsented()) return@collect
                awaitIo {
                    updateNimLoginState(it?.getYunxinCredentials())
                }
            }
        }
    }

    /**
     * The response is returned whatever its type. Only an OkResponse with a non-empty accid and
     * token changes anything: it writes both into the current session's yunxin data, and only if a
     * session exists.
     */
    private suspend fun refreshNimTokenWithServer(): ApiResult<NimAccountPayload> {
        val res = ChatApi.getNimAccount()
        when (res) {
            is OkResponse -> {
                val payload = res.data?.nimAccountInfo
                val accid = payload?.accid
                val token = payload?.token
                if (!accid.isNullOrEmpty() && !token.isNullOrEmpty()) {
                    LoginManager.session?.let { session ->
                        LoginManager.setSession(
                            session.copy(yunxin = session.yunxin?.copy(accid = accid, token = token)))
                    }
                }
            }
            is AlertResult -> TickLogger.e { "refreshNimTokenWithServer: code=${(res as? StatusResult<*>)?.statusCode ?: "null"} msg=${res.message}" }
        }
        return res
    }

    private suspend fun syncRecentContactMsgHistory() {
        awaitDefault {
            val recentList =
                NIMClient.getService(MsgService::class.java).queryRecentContactsBlock()
            // The first 10 contacts, in the order the SDK returns them, are pulled only when their
            // record store reports a change. The rest are marked synced without any pull.
            for ((index, recent) in recentList.withIndex()) {
                val recordStore = ContactSyncedRecordStore(recent.contactId)
                if (index < 10) {
                    // First 10 recent contacts
                    if (recordStore.isChangedSince(recent)) { // With unsynced new messages
                        // An empty message timed at Long.MAX_VALUE anchors the query at the newest
                        // end, so the pull fetches up to 20 of the latest messages going
                        // backwards.
                        val message =
                            MessageBuilder.createEmptyMessage(
                                recent.contactId, recent.sessionType,
                                Long.MAX_VALUE
                            )
                        val pullResult =
                            NIMClient.getService(MsgService::class.java).pullMessageHistoryEx(
                                message,
                                0,
                                20,
                                QueryDirectionEnum.QUERY_OLD,
                                true
                            )
                        pullResult.setCallback(object : RequestCallback<List<IMMessage>> {
                            override fun onSuccess(param: List<IMMessage>?) {
                                launchOn(AppDispatchers.scope) {
                                    // Both stores are updated only after a successful pull. After
                                    // a failure, the contact still counts as changed on the next
                                    // sync.
                                    recordStore.markSynced(recent)
                                    val periodStore =
                                        MsgSyncedPeriodStore(recent.contactId)
                                    periodStore.markSynced(param)
                                }
                            }

                            override fun onFailed(code: Int) {
                                TickLogger.e { "Pull history failed: ${recent.contactId}" }
                            }

                            override fun onException(exception: Throwable?) {}
                        })
                    }
                } else {
                    // Mark as no sync
                    recordStore.markSynced(recent)
                }
            }
        }
    }

    private suspend fun updateNimLoginState(account: NimAccount?) {
        // With no credentials, a missing session means logout, while a signed-in user without NIM
        // credentials makes the server poll for a NIM account.
        if (account == null) {
            val session = LoginManager.session
            if (session == null) {
                logout2()
            } else {
                autoLoginRegister(session.user.uid)
            }
            return
        }

        var delayMillis = 1_000L
        // While this loop runs, the collector in monitorLoginState is suspended, so the loop reads
        // LoginManager.session itself and stops once the credentials differ from the ones it was
        // given. Calls made after NIM reports LOGINED return at once, so the loop then only waits.
        while (true) {
            val sessionCredentials = LoginManager.session?.getYunxinCredentials()
            if (account != sessionCredentials) return
            login(account)

            delay(delayMillis)

            delayMillis = nextBackoff(delayMillis)
        }
    }

    /**
     * This stops early if the session is gone, belongs to another uid or already has NIM
     * credentials, and checks these again before every retry.
     */
    private suspend fun autoLoginRegister(uid: String) {
        var delayMillis = 1_000L
        var session = LoginManager.session ?: return
        if (session.user.uid != uid) return
        if (session.getYunxinCredentials() != null) return

        var res: ApiResult<NimAccountPayload> = refreshNimTokenWithServer()
        while (true) {
            // The loop ends once the server returns an OkResponse with non-null data, whatever
            // hasCredentials() yields. Other results or missing data are retried.
            val hasCredentials = (res as? OkResponse<NimAccountPayload>)?.data?.hasCredentials()
            if (hasCredentials != null) {
                return
            }

            delay(delayMillis)
            delayMillis = nextBackoff(delayMillis)

            session = LoginManager.session ?: return
            if (session.user.uid != uid) return
            if (session.getYunxinCredentials() != null) return

            res = refreshNimTokenWithServer()
        }
    }

    /**
     * Each delay grows by a quarter, with integer division, up to a cap of 10 s: 1000 → 1250 →
     * 1562 → 1952 → 2440, and so on until 10000.
     */
    private fun nextBackoff(currentMillis: Long): Long {
        return minOf(currentMillis * 5 / 4, 10_000L)
    }

    val authServiceObserver: AuthServiceObserver
        get() {
            NimInitializerHolder.getInstance().ensureInitialized()
            return NIMClient.getService(AuthServiceObserver::class.java)!!
        }

    val authService: AuthService
        get() {
            NimInitializerHolder.getInstance().ensureInitialized()
            // Touching statusFlow here makes sure status codes are recorded before any login or
            // logout issued through this service.
            statusFlow // touches the lazy flow so the online status observer gets registered
            return NIMClient.getService(AuthService::class.java)
        }

    /**
     * A null account or an already LOGINED client returns without doing anything. Recent contacts
     * are loaded from the server only when the feature flags from the Android config are enabled.
     */
    suspend fun login(account: NimAccount?) {
        if (account == null) {
            return
        }
        try {
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                return
            }
            val loginResult = login(account.account, account.token)
            TickLogger.d { "Login.login success accid=${loginResult.account}" }
            if (FeatureFlags.isEnabled(ConfigRepository.androidConfig?.features)) {
                loadRecentContactFromServer()
            }
        } catch (e: IMApiException) {
            // An IMApiFailure with code 302 leads to a request for a new NIM account from the
            // server. Every IMApiException is logged and swallowed, so callers such as the retry
            // loop never see it.
            if (e is IMApiFailure && e.code == 302) {
                refreshNimTokenWithServer()
            }
            e.printStackTrace()
            TickLogger.e { "Login.login error" }
        }
    }

    companion object
}
