package app.chat2

import android.content.Context
import android.content.Intent
import com.netease.gapd.qiyukf.network.QiYuLAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app's side of the customer-service chat (QiYu): who the chat runs for, its unread count and
 * the intents that open it. The vendor SDK is not part of this build, so no chat screen can be
 * opened and [createIntent] gives null.
 */
object ChatSupportManager {
    private val unreadState = MutableStateFlow(0)

    /** Unread customer-service messages. */
    val unreadFlow: StateFlow<Int> = unreadState.asStateFlow()

    private var appKey: String? = null

    /** Uid of the user the chat is signed in for, once signed in. */
    var currentUserId: String? = null
        private set

    /** Uid and message of the last failed sign-in, for the launcher to report. */
    var lastUid: String? = null
        private set
    var lastErrorMessage: String? = null
        private set

    fun init(context: Context, appKey: String, mainProcess: Boolean) {
        this.appKey = appKey
    }

    /** True when [intent] was sent by a customer-service notification. */
    fun handleNotificationIntent(intent: Intent): Boolean = intent.hasExtra(NOTIFICATION_EXTRA)

    fun clearUser() {
        currentUserId = null
        unreadState.value = 0
    }

    /** Signs the chat in for [uid] with the account [retrieveAccount] fetches; a failure is kept for [lastErrorMessage]. */
    suspend fun updateUser(
        uid: String,
        retrieveAccount: suspend () -> Result<QiYuLAccount>,
        name: String,
        avatar: String,
    ) {
        retrieveAccount()
            .onSuccess {
                currentUserId = uid
                lastUid = uid
                lastErrorMessage = null
            }
            .onFailure {
                currentUserId = null
                lastUid = uid
                lastErrorMessage = it.message
            }
    }

    /** The intent of the chat screen; null, as no chat screen is in this build. */
    fun createIntent(context: Context, title: String?, vip_level: Int?, group_id: Long?): Intent? = null

    private const val NOTIFICATION_EXTRA = "com.qiyukf.unicorn.notification"
}
