package landefen.ui.smallcard

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The unread IM message count shown on the home IM tab: the sum over the recent contacts the IM
 * service holds.
 */
object UnreadCountManager {
    private val count = MutableStateFlow(0)

    val unreadCount: StateFlow<Int> = count

    suspend fun refresh() {
        count.value = withContext(Dispatchers.IO) {
            NIMClient.getService(MsgService::class.java).queryRecentContactsBlock().sumOf { it.unreadCount }
        }
    }
}
