/*
 * Renders a donate-order chat message as a Compose order bubble. bindMessage extracts
 * DonateOrderMsgData from the custom attachment and works out seller mode from the order's buyer
 * id. It passes both through outerContent, which applies AppTheme, to innerContent, which
 * assembles IMOrderMessageScaffold. The scaffold gets the description as its title,
 * renderOrderInfo as middle content, and an optional button row and an optional tip prompt. The
 * bubble, the button and the order card each have their own opener, and all three call
 * openOrderDetail.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall as appButtonSmall
import app.common.formatCurrency
import app.calroria.IMOrderMessageScaffold
import app.calroria.NegotiationCard
import app.calroria.OrderOperationPromptLayout
import app.repository2.LoginManager
import app.route.CreateElbeTroNavigator
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.DonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderMsgData
import com.netease.huajia.R as CommonR
import im.customattachment.CustomAttachment

class DonateOrderViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val view = this
        // Safe casts at each step mean that a missing attachment, another attachment type or
        // another message type all give null data.
        val data = (chatMessageInfo.message.attachment as? CustomAttachment)
            ?.msg
            ?.let { (it as? DonateOrderMessage)?.data }

        // Null data skips setContent, so the ComposeView keeps what an earlier bind set. Payloads
        // are ignored, and each successful bind replaces the whole content.
        if (data != null) {
            val donateOrderInfo = data.order
            // Seller mode is true when an order is present and the logged-in user is not the
            // order's buyer.
            val isSellerMode = donateOrderInfo != null &&
                !LoginManager.matchesAccount(uid = donateOrderInfo.buyerId)

            // isSellerMode is computed once per bind, outside composition, so the LoginManager
            // check does not run again on recomposition.
            composeView.setContent {
                outerContent(
                    isSellerMode = isSellerMode,
                    data = data,
                    chatMessageInfo = chatMessageInfo,
                    view = view,
                )
            }
        }
    }

    @Composable
    private fun outerContent(
        isSellerMode: Boolean,
        data: DonateOrderMsgData,
        chatMessageInfo: ChatMessageInfo,
        view: View,
    ) {
        AppTheme {
            innerContent(
                isSellerMode = isSellerMode,
                data = data,
                chatMessageInfo = chatMessageInfo,
                view = view,
            )
        }
    }

    @Composable
    private fun innerContent(
        isSellerMode: Boolean,
        data: DonateOrderMsgData,
        chatMessageInfo: ChatMessageInfo,
        view: View,
    ) {
        // Only recall and quote are set here; recall follows senderIsMe, and the copy item comes
        // from messageActions as it is.
        val longClickedMenuState = messageActions.copy(
            showRecallItem = senderIsMe,
            showQuoteItem = true,
        )
        // The tip is read only in seller mode, so a buyer, or a message with no order, always gets
        // null here.
        val orderSystemMsg = if (isSellerMode) data.tip else null
        // A null desc becomes an empty AnnotatedString, so the title slot always receives a value.
        val description = AnnotatedString(data.desc.orEmpty())
        // The button row is built only in seller mode, and the scaffold receives it as its footer.
        val renderPromptHeader: (@Composable () -> Unit)? = if (isSellerMode) {
            {
                renderHeader(view, data)
            }
        } else {
            null
        }
        // Null covers both the buyer case and a blank tip. For example, a seller whose tip is only
        // spaces gets no bottom content, while any non-blank tip is shown through
        // OrderOperationPromptLayout.
        val renderPromptTitle: (@Composable () -> Unit)? = if (orderSystemMsg.isNullOrBlank()) {
            null
        } else {
            {
                // orderSystemMsg is smart-cast to String here because isNullOrBlank returned
                // false.
                renderTitle(orderSystemMsg)
            }
        }
        // The lambda is remembered on view and data, so the bubble's click handler keeps its
        // identity across recompositions.
        val onOrderInfoClicked = remember(view, data) {
            {
                openOrderFromTitle(view, data)
            }
        }

        IMOrderMessageScaffold(
            isMine = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            longClickedMenuState = longClickedMenuState,
            onMessageAction = resendMsgClicked,
            onBubbleClick = onOrderInfoClicked,
            title = description,
            middleContent = {
                renderOrderInfo(data, view)
            },
            footer = renderPromptHeader,
            bottomContent = renderPromptTitle,
        )
    }

    @Composable
    private fun renderHeader(view: View, data: DonateOrderMsgData) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The button's click lambda is also remembered on view and data. Only 8dp of top
            // padding separates the button from the content above it.
            appButtonSmall(
                text = stringResource(CommonR.string.order_check_detail),
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                onClick = remember(view, data) {
                    {
                        openOrderFromHeader(view, data)
                    }
                },
            )
        }
    }

    @Composable
    private fun renderTitle(text: String) {
        OrderOperationPromptLayout(text = text)
    }

    @Composable
    private fun renderOrderInfo(data: DonateOrderMsgData, view: View) {
        // order may be null. In that case the card gets a null image, title and price, yet its
        // click still opens the detail through donateOrderId.
        val donateOrderInfo = data.order
        NegotiationCard(
            withOvs = false,
            imageUrl = donateOrderInfo?.cover,
            title = donateOrderInfo?.name,
            subtitle = null,
            price = donateOrderInfo?.price,
            onClick = remember(view, data) {
                {
                    openOrderFromInfo(view, data)
                }
            },
        )
    }

    /**
     * The three openers differ only in which UI element calls them. Each one forwards its view's
     * context to openOrderDetail.
     */
    private fun openOrderFromHeader(view: View, data: DonateOrderMsgData) {
        openOrderDetail(view.context, data)
    }

    private fun openOrderFromTitle(view: View, data: DonateOrderMsgData) {
        openOrderDetail(view.context, data)
    }

    private fun openOrderFromInfo(view: View, data: DonateOrderMsgData) {
        openOrderDetail(view.context, data)
    }

    private fun openOrderDetail(context: Context, data: DonateOrderMsgData) {
        // The id comes from the message data, not from the nested order, so opening the detail
        // does not depend on order being present.
        CreateElbeTroNavigator.openDonateDetail(context, data.donateOrderId)
    }
}
