package app.chat2

import android.content.Context
import android.content.Intent
import com.netease.gapd.qiyukf.network.QiYuLAccount
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app's side of the customer-service chat (QiYu): who the chat runs for, its unread count and
 * the intents that open it (the vendor SDK's chat screen, a stand-in in this build).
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

    /** The intent of the vendor's chat screen titled [title], for the account's VIP level and staff group. */
    fun createIntent(context: Context, title: String?, vip_level: Int?, group_id: Long?): Intent? {
        val source = ConsultSource(null, title, null).apply {
            vip_level?.let { vipLevel = it }
            group_id?.let { groupId = it }
        }
        return ServiceMessageActivity.newIntent(context, title, source)
    }

    private const val NOTIFICATION_EXTRA = "com.qiyukf.unicorn.notification"
}
