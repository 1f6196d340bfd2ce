/*
 * Shows a demand-table custom chat message as a clickable order card inside the shared message
 * scaffold. bindMessage checks the attachment and its data before it sets the ComposeView content.
 * DemandTableCardItem maps the message's order fields onto the DemandTable layout and clips it by
 * sender side. A tap calls openOrderInfo with the bound view's context and the order.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.calroria.DemandTable
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import app.calroria.msgContentClip
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.DemandTableMessage
import com.netease.huajia.im_base.model.custommsg.DemandTableMsgData
import chatmessage.ChatMessageInfo
import im.customattachment.CustomAttachment

class DemandTableMessageViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context = context)
) : MessageViewHolder(composeView) {

    /**
     * Non-matching attachments, other message types and null data all return before setContent, so
     * the previous composition stays in place.
     */
    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        (chatMessageInfo.message.attachment as? CustomAttachment)?.msg
            ?.let { message ->
                if (message !is DemandTableMessage) return@let
                val data = message.data ?: return@let
                composeView.setContent {
                    AppTheme {
                        // The first four menu flags are all set explicitly here
                        val messageActions = longClickedMenuState.copy(
                            false,
                            false,
                            showQuoteItem = true,
                            showPinItem =
                                true
                        )
                        // No contactInfo is passed here; the card below carries its own click
                        // handler instead.
                        IMMessageScaffold(
                            isSelected = senderIsMe,
                            chatMessageInfo = chatMessageInfo,
                            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
                            longClickedMenuState = messageActions,
                            onRetry = resendMsgClicked) { isInComingMsg, drawMessageBubble ->
                            DemandTableCardItem(view = this@bindMessage, data = data)
                        }
                    }
                }
            }
    }

    @Composable
    private fun DemandTableCardItem(view: View, data: DemandTableMsgData) {
        // The clip depends on senderIsMe, so the same card takes the shape for its message's side.
        Box(modifier = Modifier.msgContentClip(senderIsMe)) {
            with(data) {
                // Title, price and cover come from data.order, while subtitle, description and
                // detail URL come from the message data itself. negotiationText is always null for
                // this card.
                DemandTable(
                    productTitle = order.name,
                    price = order.price,
                    subtitle = title,
                    description = desc,
                    negotiationText = null,
                    detailUrl = actionUrl,
                    imageUrl = order.cover,
                    onClick = remember(this@DemandTableMessageViewHolder, view, data) {
                        {
                            openOrderInfo(
                                view.context,
                                false,
                                this@with.order
                            )
                        }
                    }
                )
            }
        }
    }
}
