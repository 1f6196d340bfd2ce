/*
 * Shows a notification chat message built from a title, text, cover, action link and action label.
 * bindMessage extracts NotificationMsgData and sets the content; notificationContent applies
 * AppTheme, notificationScaffold wraps it in IMMessageScaffold, and notificationBody draws the
 * item. The holder takes no sender flag, so only chatMessageInfo and the content lambda are given
 * to the scaffold, and it sets no menu or retry handlers.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.NotificationMessage
import com.netease.huajia.im_base.model.custommsg.NotificationMsgData
import im.customattachment.CustomAttachment
import app.calroria.IMMessageScaffold
import app.calroria.IMNotificationItem
import chatmessage.ChatMessageInfo
import androidx.compose.foundation.layout.BoxScope

class NotificationMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    @Composable
    private fun notificationContent(
        chatMessageInfo: ChatMessageInfo,
        notificationMsgData: NotificationMsgData,
    ) {
        AppTheme {
            notificationScaffold(chatMessageInfo, notificationMsgData)
        }
    }

    @Composable
    private fun notificationScaffold(
        chatMessageInfo: ChatMessageInfo,
        notificationMsgData: NotificationMsgData,
    ) {
        IMMessageScaffold(
            chatMessageInfo = chatMessageInfo,
            content = {
                notificationBody(notificationMsgData, this)
            },
        )
    }

    @Composable
    private fun notificationBody(notificationMsgData: NotificationMsgData, rowScope: BoxScope) {
        // Fields map one to one onto the item; opening actionUrl is left to IMNotificationItem,
        // since this holder registers no click handler.
        IMNotificationItem(
            title = notificationMsgData.title,
            content = notificationMsgData.content,
            media = notificationMsgData.cover,
            link = notificationMsgData.actionUrl,
            actionText = notificationMsgData.actionName
        )
    }

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        val message =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? NotificationMessage
        // A non-NotificationMessage attachment or null data returns before setContent, leaving the
        // previous composition in place.
        val notificationMsgData = message?.data ?: return
        composeView.setContent {
            notificationContent(chatMessageInfo, notificationMsgData)
        }
    }

}
