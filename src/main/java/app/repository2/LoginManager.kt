/*
 * Holds the signed-in session and the user's extras, both stored in ConfigStorage, and gives the
 * rest of the app reads and updates for them. Every session change goes through setSession, which
 * writes storage and then the state flow that observers collect. Extras change only through the
 * private userExtras setter, and observers see them through extrasFlow. Logout clears both, sends
 * local and package-scoped broadcasts, resets permission and item-limit settings, then tells the
 * server in the background.
 */
package app.repository2

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.LogoutApi
import app.config2.ConfigStorage
import app.config2.ItemLimitSettings
import app.config2.UserPermissions
import app.ext2.launchOnIo
import app.network.InfoResponse
import app.status2.PeriodStatus
import app.util2.AppContext
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.UserExtras
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object LoginManager {
    private val extrasSource: Flow<UserExtras?> by lazy {
        ConfigStorage.userExtras.flow
    }
    val extrasFlow
        get() = extrasSource

    val session: Session?
        get() = ConfigStorage.session

    @get:JvmName("sessionStateValue")
    private val sessionState: MutableStateFlow<Session?> by lazy {
        MutableStateFlow(session)
    }

    @get:JvmName("sessionStateFlowValue")
    val sessionStateFlow: StateFlow<Session?> by lazy {
        sessionState.asStateFlow()
    }

    val isLoggedIn: Boolean
        get() = session != null

    val isLoggedOut: Boolean
        get() = session == null

    /** Whether the chat's menu offers sending one's works' files (written from its caller: a signed-in user). */
    fun canSendWorkFile(): Boolean = isLoggedIn

    private fun getSessionState(): MutableStateFlow<Session?> {
        return sessionState
    }

    fun getSessionStateFlow(): StateFlow<Session?> {
        return sessionStateFlow
    }

    @get:JvmName("receiverFilterValue")
    private val receiverFilter: IntentFilter by lazy {
        IntentFilter().apply {
            addAction("com.netease.huajia.action.LOGIN")
            addAction("com.netease.huajia.action.HOME")
        }
    }

    /**
     * Read only by isRestrictedMode; it starts true, so the app starts outside restricted mode.
     */
    private var enabled = true

    private fun getReceiverFilter(): IntentFilter {
        return receiverFilter
    }

    var isAuthed: Boolean
        get() {
            return session?.user?.isArtistAuthed ?: false
        }
        set(isAuthed) {
            // With no one signed in the copy is null and setSession(null) keeps the user logged
            // out, so the flag is dropped instead of creating a session.
            val oldSession = session

            val newSession = oldSession?.copy(
                user = oldSession.user.copy(
                    isArtistAuthed = isAuthed
                )
            )
            setSession(newSession)
        }

    fun updateExtras(
        avatarFrame: String?,
        vipStatus: PeriodStatus?,
        nameColorHex: String?,
        nameColorDarkHex: String?
    ) {
        val oldExtras = userExtras
        // Without stored extras, a new UserExtras is built from the four values; otherwise only
        // these four fields are replaced and every other field is kept.
        val newExtras = oldExtras?.copy(
            avatarFrame = avatarFrame,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        ) ?: UserExtras(
            avatarFrame = avatarFrame,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        )
        userExtras = newExtras
    }

    fun updateProfile(nickname: String, avatar: String) {
        val oldSession = session
        val newSession = oldSession?.copy(
            user = oldSession.user.copy(
                name = nickname,
                avatar = avatar
            )
        )
        setSession(newSession)
    }

    fun updateNameColor(
        vipStatus: PeriodStatus?,
        nameColorHex: String?,
        nameColorDarkHex: String?
    ) {
        val oldExtras = userExtras
        // Unlike updateExtras, this keeps the stored avatar frame, or uses null when no extras are
        // stored.
        val newExtras = oldExtras?.copy(
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        ) ?: UserExtras(
            avatarFrame = null,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        )
        userExtras = newExtras
    }

    fun updateVipStatus(vipStatus: PeriodStatus?) {
        val oldExtras = userExtras
        // Only the VIP status changes; a newly built UserExtras has a null frame and leaves its
        // other fields to the constructor's defaults.
        val newExtras = oldExtras?.copy(vipStatus = vipStatus)
            ?: UserExtras(avatarFrame = null, vipStatus = vipStatus)
        userExtras = newExtras
    }

    var userExtras: UserExtras?
        get() {
            return ConfigStorage.userExtras.readValue()
        }
        /**
         * Private, so extras change only through the update methods and logout; the write goes to
         * ConfigStorage, whose flow backs extrasFlow.
         */
        private set(extras) {
            ConfigStorage.userExtras.updateValue(extras)
        }

    fun sendHomeBroadcast() {
        val intent = Intent("com.netease.huajia.action.HOME")
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent)
    }

    fun setSession(sid: Session?) {
        // Storage is written before the flow, so a collector that reacts to the new value and
        // reads session already finds it stored.
        ConfigStorage.setSession(sid)
        getSessionState().value = sid
    }

    fun sendLoginBroadcast() {
        val intent = Intent("com.netease.huajia.action.LOGIN")
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent)
    }

    fun sendLoggedInBroadcast() {
        // Unlike the LOGIN and HOME actions, which stay in-process through LocalBroadcastManager,
        // this is a system broadcast limited to the app's own package.
        val intent = Intent("com.netease.huajia.LOGGED_IN").apply {
            `package` = AppContext.getAppContext().packageName
        }
        AppContext.getAppContext().sendBroadcast(intent)
    }

    private fun sendLoggedOutBroadcast() {
        val intent = Intent("com.netease.huajia.LOGGED_OUT").apply {
            `package` = AppContext.getAppContext().packageName
        }
        AppContext.getAppContext().sendBroadcast(intent)
    }

    fun registerReceiver(receiver: BroadcastReceiver) {
        // The filter covers only the LOGIN and HOME actions, so the LOGGED_IN and LOGGED_OUT
        // broadcasts never reach receivers registered here.
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).registerReceiver(
            receiver, getReceiverFilter()
        )
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(AppContext.getAppContext())
            .unregisterReceiver(receiver)
    }


    /**
     * sessionId is the session's csrfToken and userId is its sid; the user's uid is exposed as
     * userAccount.
     */
    val sessionId: String?
        get() = session?.csrfToken

    val userId: String?
        get() = session?.sid

    val avatarUrl: String?
        get() = session?.user?.avatar


    val userAccount: String
        get() = (session?.user?.uid).orEmpty()

    val nickname: String
        get() = (session?.user?.name).orEmpty()

    /**
     * Whether [uid] is the signed-in user with a running VIP subscription. Written from its one caller,
     * PriceListViewModel.isSubscribed (the price list view's VIP tracking); the rule is ours.
     */
    fun isSubscribed(uid: String): Boolean =
        session?.user?.uid == uid && userExtras?.vipStatus == PeriodStatus.ING

    val yunxinAccountId: String
        get() = (session?.yunxin?.accid).orEmpty()

    fun matchesAccount(yunXinAccountId: String? = null, uid: String? = null): Boolean {
        // A null argument is skipped, so the result is false when both are null or when there is
        // no session.
        return (uid != null && uid == session?.user?.uid)
                || (yunXinAccountId != null && yunXinAccountId == session?.yunxin?.accid)
    }

    fun logout() {
        logoutInternal(broadcastHome = true)
    }

    fun logout(sendHome: Boolean) {
        logoutInternal(broadcastHome = sendHome)
    }

    private fun logoutInternal(broadcastHome: Boolean) {
        // The session is captured before it is cleared, so the server call below can still send
        // its sid and csrfToken.
        val current = session
        // Local state is cleared and broadcasts are sent before any network work, so logout takes
        // effect even when the server can't be reached.
        setSession(null)
        userExtras = null

        if (broadcastHome) {
            sendHomeBroadcast()
        }

        sendLoggedOutBroadcast()

        UserPermissions.resetImPermissions()
        ItemLimitSettings.resetItemLimit()

        if (current != null) {
            // Notify the server, retrying up to 6 times with a 10 s pause
            launchOnIo(GlobalScope) {
                var attempts = 0
                // This makes at most six calls in all. The first InfoResponse ends the loop, and
                // every other result is followed by a 10 s wait, so an unreachable server keeps
                // this running for about a minute.
                while (attempts != 6) {
                    val resp = LogoutApi.logout(current.sid, current.csrfToken)
                    if (resp is InfoResponse) {
                        return@launchOnIo
                    }
                    delay(10_000)
                    attempts++
                }
            }
        }
    }

    fun redirectToLoginIfNeeded(): Boolean {
        // Returns true once the login request is broadcast, so the caller can stop its own action;
        // false means a session exists and nothing was sent.
        return if (isLoggedOut) {
            sendLoginBroadcast()
            true
        } else {
            false
        }
    }

    fun setEnabled(b: Boolean) {
        this.enabled = b
    }

    /** With login switched off (setEnabled(false)) the app runs in restricted mode. */
    fun isRestrictedMode(): Boolean = !enabled

    /** Set while a restart of home is pending; home clears it when it starts. */
    private var pendingRestart = false

    fun setPendingRestart(pending: Boolean) {
        pendingRestart = pending
    }
}
