/*
 * Renders a chat message whose custom attachment is a ProductChangeDeadlineMessage as a Compose
 * card. bindMessage unpacks the attachment and sets the holder's ComposeView content. That content
 * wraps the layout in AppTheme and hands it to renderChangeDeadlineMessage, with the order card as
 * its body. Tapping the card opens the order's detail page. The deadline-change action goes to the
 * onChangeDeadlineStatusClicked callback given at construction, together with the raw IMMessage.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.calroria.NegotiationCard
import app.route.OrderNavigator2
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProductOrderForMsg
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment

/**
 * The default composeView is built from context and is also passed to MessageViewHolder as the
 * item view, so every bind draws into this one view. senderIsMe is passed on as isMine when
 * rendering.
 */
class ChangeDeadlineCardMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val onChangeDeadlineStatusClicked: (data: CommonChangeDeadlineMsgData, message: IMMessage) -> Unit,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView) {

    @Composable
    private fun renderDeadlineScaffold(
        holder: ChangeDeadlineCardMessageVH,
        chatMessageInfo: ChatMessageInfo,
        data: ProductChangeDeadlineMsgData,
        msg: ProductOrderForMsg,
        view: View
    ) {
        // Builds the long-press menu state from the holder's messageActions, with the copy item
        // switched on for this card type.
        val menuState = holder.messageActions.copy(showCopyItem = true)
        renderChangeDeadlineMessage(
            isMine = holder.senderIsMe,
            chatMessageInfo = chatMessageInfo,
            content = {
                renderDeadlineCard(msg, view, data)
            },
            longClickedMenuState = menuState,
            onMessageAction = holder.resendMsgClicked,
            data = data,
            onChangeDeadlineClick = {
                changeDeadlineStatus(holder, data, chatMessageInfo)
            }, // 传递点击事件
        )
    }

    private fun changeDeadlineStatus(
        holder: ChangeDeadlineCardMessageVH,
        data: ProductChangeDeadlineMsgData,
        chatMessageInfo: ChatMessageInfo
    ) {
        // Passes the original IMMessage along with the parsed data, so the callback receives both
        // the request and the chat message it came from.
        holder.onChangeDeadlineStatusClicked(data, chatMessageInfo.message)
    }

    @Composable
    private fun renderDeadlineContent(
        holder: ChangeDeadlineCardMessageVH,
        chatMessageInfo: ChatMessageInfo,
        data: ProductChangeDeadlineMsgData,
        msg: ProductOrderForMsg,
        view: View
    ) {
        AppTheme {
            renderDeadlineScaffold(holder, chatMessageInfo, data, msg, view)
        }
    }

    @Composable
    private fun renderDeadlineCard(
        msg: ProductOrderForMsg,
        view: View,
        data: ProductChangeDeadlineMsgData
    ) {
        NegotiationCard(
            withOvs = false,
            imageUrl = msg.productCover,
            title = msg.productName,
            price = msg.price,
            onClick = { openOrderDetail(view, data) },
        )
    }

    private fun openOrderDetail(view: View, data: ProductChangeDeadlineMsgData) {
        // Uses the bound view's context, not the constructor's. The orderId comes from the same
        // productOrderForMsg whose cover, name and price the card shows.
        OrderNavigator2.openOrderDetail(view.context, data.productOrderForMsg.orderId)
    }

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        (chatMessageInfo.message.attachment as? CustomAttachment)?.msg?.let { message ->
            (message as? ProductChangeDeadlineMessage)?.data?.let { data ->
                val msg = data.productOrderForMsg
                // payloads are not consulted, so each bind replaces the whole composition with a
                // fresh one.
                composeView.setContent {
                    renderDeadlineContent(
                        chatMessageInfo = chatMessageInfo,
                        msg = msg,
                        view = this@bindMessage,
                        data = data,
                        holder = this@ChangeDeadlineCardMessageVH
                    )
                }
            }
        }
    }
}
