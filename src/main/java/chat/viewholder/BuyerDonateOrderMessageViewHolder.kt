/*
 * Renders a buyer donation-order custom chat message as a skinned card inside the shared message
 * scaffold. bindMessage unwraps the attachment and checks its type and data. It then replaces the
 * ComposeView's content with the themed scaffold. DrawCard draws the card body, and the contact
 * handler opens the donation detail by order id.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.donate.skin.DonateSkinItem
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import app.route.CreateElbeTroNavigator
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.BuyerDonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.BuyerDonateOrderMsgData
import chatmessage.ChatMessageInfo
import im.customattachment.CustomAttachment

class BuyerDonateOrderMessageViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context = context)
) : MessageViewHolder(composeView) {

    /**
     * The card is drawn only for a CustomAttachment whose msg is a BuyerDonateOrderMessage with
     * non-null data. Any other case returns without calling setContent, so the view keeps what it
     * showed before.
     */
    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        (chatMessageInfo.message.attachment as? CustomAttachment)?.msg
            ?.let { message ->
                if (message !is BuyerDonateOrderMessage) return@let
                val data = message.data ?: return@let
                composeView.setContent {
                    AppTheme {
                        // Starts from the inherited menu state, turns on the quote and pin entries
                        // and keeps its other flags as they are.
                        val messageActions = longClickedMenuState.copy(
                            showQuoteItem = true,
                            showPinItem =
                                true
                        )
                        IMMessageScaffold(
                            isSelected = senderIsMe,
                            chatMessageInfo = chatMessageInfo,
                            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
                            longClickedMenuState = messageActions,
                            onRetry = resendMsgClicked,
                            contactInfo = remember(this@bindMessage, data) { { openDonateDetail(this@bindMessage, data) } }) { _, _ ->
                            DrawCard(data)
                        }
                    }
                }
            }
    }

    private fun openDonateDetail(composeView: View, msgData: BuyerDonateOrderMsgData) {
        // The detail screen is launched with the bound view's context, not the holder's
        // constructor context.
        CreateElbeTroNavigator.openDonateDetail(composeView.context, msgData.donateOrderId)
    }

    @Composable
    private fun DrawCard(msgData: BuyerDonateOrderMsgData) {
        // With no skin config, every image slot receives null, while the message text and
        // description are still passed.
        val config = msgData.skinConfig
        DonateSkinItem.IMSkinItem(
            config?.bgUrl,
            config?.bgUrlDark,
            config?.icon,
            config?.iconDark,
            msgData.msg,
            msgData.description,
            config?.bottomIcon,
            config?.bottomIconDark,
            Modifier.fillMaxWidth()
        )
    }
}
