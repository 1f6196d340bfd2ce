/*
 * Renders an IM message whose custom attachment holds a GiftAssistantMessage, using a ComposeView.
 * bindMessage unwraps the attachment and its data, then sets Compose content that nests the app
 * theme, the message scaffold and a gift notification item. A tap on the item sends the gift id
 * and the raw IMMessage to the onGiftClicked callback passed to the constructor.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.calroria.IMGiftNotificationItem
import app.calroria.IMMessageScaffold
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.GiftAssistantMessage
import com.netease.huajia.im_base.model.custommsg.GiftAssistantMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment

class GiftAssistantMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
    private val onGiftClicked: (String, IMMessage) -> Unit
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo, payloads: List<Any>
    ) {
        // If the attachment is not a CustomAttachment holding a GiftAssistantMessage, or its data
        // is null, setContent is skipped and the ComposeView keeps whatever it last showed.
        val giftMessage = (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? GiftAssistantMessage
            ?: return
        val data = giftMessage.data ?: return
        composeView.setContent {
            renderGiftMessage(chatMessageInfo, data)
        }
    }

    @Composable
    private fun renderGiftMessage(chatMessageInfo: ChatMessageInfo, data: GiftAssistantMsgData) {
        AppTheme {
            renderGiftScaffold(chatMessageInfo, data)
        }
    }

    @Composable
    private fun renderGiftScaffold(chatMessageInfo: ChatMessageInfo, data: GiftAssistantMsgData) {
        IMMessageScaffold(chatMessageInfo) {
            // The scaffold's BoxScope receiver is handed on as an explicit argument.
            renderGiftContent(data, chatMessageInfo, this)
        }
    }

    @Composable
    private fun renderGiftContent(
        data: GiftAssistantMsgData,
        chatMessageInfo: ChatMessageInfo,
        it: BoxScope
    ) {
        val sender = data.sender
        val receiver = data.receiver
        val media = data.media
        val isFromOthers = data.isFromOthers()
        // Reads a local-only extension flag. A null extension map, a missing key or a non-Boolean
        // value all give false, so the item is drawn as not yet received.
        val giftReceived =
            chatMessageInfo.message.localExtension?.get("gift_received") as? Boolean == true
        // isToMe comes from whether the gift data is from others. isSent comes from the local
        // received flag, not from the gift data.
        IMGiftNotificationItem(
            fromUser = sender,
            toUser = receiver,
            isToMe = isFromOthers,
            isSent = giftReceived,
            cover = media,
            onClick = { onGiftClick(data, chatMessageInfo) })
    }

    private fun onGiftClick(
        data: GiftAssistantMsgData,
        chatMessageInfo: ChatMessageInfo
    ) {
        // Only the gift id and the underlying IMMessage reach the callback; sender, receiver and
        // media stay inside this holder.
        val giftId = data.giftId
        onGiftClicked(giftId, chatMessageInfo.message)
    }
}
