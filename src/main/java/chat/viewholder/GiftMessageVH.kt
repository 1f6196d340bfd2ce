/*
 * Renders a gift chat message with Compose. bindMessage extracts GiftMsgData from a GiftMessage
 * attachment and sets content that wraps GiftItem in AppTheme and IMMessageScaffold, clipped with
 * msgContentClip according to senderIsMe. The scaffold receives the base class's menu state and
 * resend callback. Its contactInfo slot forwards the raw IMMessage to the onGiftClicked callback
 * supplied by whoever creates the holder.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.calroria.MediaLimit
import app.calroria.msgContentClip
import app.calroria.IMMessageScaffold
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_base.model.custommsg.GiftMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import com.netease.huajia.R.string as StringRes

class GiftMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val onGiftClicked: (IMMessage) -> Unit,
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val customAttachment = chatMessageInfo.message.attachment as? CustomAttachment
        // A non-gift attachment, or a gift message whose data is null, returns before setContent,
        // leaving the previous content in place.
        val customMessage = customAttachment?.msg as? GiftMessage
        val data = customMessage?.data ?: return
        composeView.setContent {
            buildContent(this@bindMessage, chatMessageInfo, data)
        }
    }

    @Composable
    private fun buildContent(
        view: View,
        chatMessageInfo: ChatMessageInfo,
        data: GiftMsgData,
    ) {
        val coroutineScope = rememberCoroutineScope()
        AppTheme {
            buildGiftContent(view, chatMessageInfo, data)
        }
    }

    @Composable
    private fun buildGiftContent(
        view: View,
        chatMessageInfo: ChatMessageInfo,
        data: GiftMsgData,
    ) {
        IMMessageScaffold(
            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
            chatMessageInfo = chatMessageInfo,
            isSelected = senderIsMe,
            longClickedMenuState = getMessageActions().copy(false, false, true, true),
            sessionId = view.context.getString(StringRes.giftMessageSummary),
            onRetry = getResendMsgClicked(),
            contactInfo = {
                val onClick = { onGiftClick(chatMessageInfo) }
                onClick()
            },
        ) { _, _ ->
            renderGiftBody(data, Modifier.msgContentClip(senderIsMe))
        }
    }

    private fun onGiftClick(chatMessageInfo: ChatMessageInfo) {
        onGiftClicked.invoke(chatMessageInfo.message)
    }

    @Composable
    private fun renderGiftBody(
        msgData: GiftMsgData,
        modifier: Modifier,
    ) {
        GiftItem(gift = msgData, modifier = modifier)
    }
}
