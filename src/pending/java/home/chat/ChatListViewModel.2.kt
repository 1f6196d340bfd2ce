package home.chat

import android.content.Context
import app.common.showToast
import app.ext2.awaitIo
import app.im.nim.await
import com.netease.huajia.im.services.IMApiException
import com.netease.nimlib.sdk.msg.model.RecentContact
import im.init.NimInitializerHolder

/**
 * Holds only the nested coroutine type.
 */
class ChatListViewModel {
    class StickTopRecentContactCoroutine(
        private val reload: Boolean?,
        private val stick: Boolean,
        private val contact: RecentContact,
        private val viewModel: ChatListViewModel,
        private val context: Context,
    ) {
        /**
         * Only IMApiException is caught; any other failure propagates to the caller.
         */
        suspend operator fun invoke() {
            try {
                val msgService = NimInitializerHolder.instance.services().msgService()
                val stickTopRequest = if (stick) {
                    msgService.addStickTopSession(
                        contact.contactId,
                        contact.sessionType,
                        ""
                    )
                } else {
                    msgService.removeStickTopSession(
                        contact.contactId,
                        contact.sessionType, ""
                    )
                }
                // Reload waits for this request to finish, so the list reflects the new stick
                // state. Reload runs only when reload is exactly true; null counts as false.
                stickTopRequest.await()

                if (reload == true) {
                    awaitIo {
                        LoadStickTopContactsTask(viewModel)()
                    }
                }
            } catch (ex: IMApiException) {
                ex.printStackTrace()

                // The toast is shown through awaitIo, as the reload is.
                awaitIo {
                    context.showToast(ex.getDetailMessage())
                }
            }
        }
    }
}
