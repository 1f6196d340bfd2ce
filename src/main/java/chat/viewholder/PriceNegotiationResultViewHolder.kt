/*
 * Draws the outcome of a price negotiation, for either a product or a project, as an order message
 * bubble in chat. bindMessage picks the negotiation data from the custom attachment and sets a
 * Compose tree of AppTheme and then NegotiationBody. NegotiationBody pulls the holder's long-click
 * menu state and resend handler and passes them, with senderIsMe, into the order scaffold. The
 * scaffold's title is the message text and its middle is a card with the order's cover, name and
 * price. Taps on either the bubble or the card open the order info page through showOrderInfo.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import app.calroria.IMOrderMessageScaffold
import app.calroria.LongClickedMenuState
import app.calroria.NegotiationCard
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationResultMsgData
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationResultMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment

class PriceNegotiationResultViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // If the attachment is not a CustomAttachment, or neither cast yields data, bind returns
        // before setContent and the view keeps its earlier content.
        val customAttachment =
            chatMessageInfo.message.attachment as? CustomAttachment ?: return
        val fenroRaResultMessage =
            customAttachment.msg as? ProjectPriceNegotiationResultMessage
        val productNegotiationResultMessage =
            customAttachment.msg as? ProductPriceNegotiationResultMessage
        // 优先使用商品议价结果，其次为项目议价结果
        val data =
            productNegotiationResultMessage?.data ?: fenroRaResultMessage?.data
            ?: return
        composeView.setContent {
            NegotiationContent(chatMessageInfo = chatMessageInfo, data = data, view = this@bindMessage)
        }
    }

    @Composable
    private fun RenderNegotiationItem(
        senderIsMe: Boolean,
        chatMessageInfo: ChatMessageInfo,
        longClickedMenuState: LongClickedMenuState,
        data: PriceNegotiationResultMsgData,
        onOrderClick: (OrderInfoForMsg) -> Unit,
        onMessageLongClick: ((IMMessage) -> Unit)?,
    ) {
        val negotiationMsg = data.orderInfo
        // The title is optional: with no msg text, null goes to the scaffold instead of an empty
        // AnnotatedString.
        val msg = data.msg?.let {
            AnnotatedString(it)
        }
        // senderIsMe, fixed at construction, decides which side the bubble is laid out as, and a
        // bubble tap reports data.orderInfo to onOrderClick.
        IMOrderMessageScaffold(
            isMine = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            longClickedMenuState = longClickedMenuState,
            onMessageAction = onMessageLongClick,
            onBubbleClick = {
                onOrderClick(negotiationMsg)
            },
            title = msg,
            middleContent = {
                NegotiationItemBody(
                    msg = negotiationMsg,
                    onOrderClick = onOrderClick,
                )
            },
        )
    }


    @Composable
    private fun NegotiationItemBody(
        msg: OrderInfoForMsg,
        onOrderClick: (OrderInfoForMsg) -> (Unit),
    ) {
        val cover = msg.cover
        val name = msg.name
        val price = msg.price
        // The card's tap reports the same order as the bubble tap, so both lead to the same page.
        NegotiationCard(withOvs = false, imageUrl = cover, title = name, price = price, onClick = {
            onOrderClick(msg)
        })
    }

    @Composable
    private fun NegotiationContent(
        chatMessageInfo: ChatMessageInfo,
        data: PriceNegotiationResultMsgData,
        view: View,
    ) {
        AppTheme {
            NegotiationBody(chatMessageInfo = chatMessageInfo, data = data, view = view)
        }
    }

    @Composable
    private fun NegotiationBody(
        chatMessageInfo: ChatMessageInfo,
        data: PriceNegotiationResultMsgData,
        view: View,
    ) {
        // The menu state is read from the holder when this composes, and the holder's
        // resendMsgClicked callback is handed on as the message action.
        val longClickedMenuState = this.longClickedMenuState
        RenderNegotiationItem(
            senderIsMe = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            longClickedMenuState = longClickedMenuState,
            data = data,
            onOrderClick = { showOrderInfo(view, it) },
            onMessageLongClick = resendMsgClicked,
        )
    }

    private fun showOrderInfo(view: View, orderInfo: OrderInfoForMsg) {
        // ovs is false, matching withOvs = false on the card. The page is launched with the bound
        // view's context rather than the constructor context.
        openOrderInfo(context = view.context, ovs = false, orderInfo = orderInfo)
    }
}
