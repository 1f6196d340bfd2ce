/*
 * Renders order custom messages in a ComposeView, switching between original and translated order
 * data. bindMessage unwraps an OrderMessage and sets themed content. bindOrderContent then picks
 * the data source through IMTranslatorState and builds the long-press menu and translation state.
 * It chooses a file card or a plain order card depending on whether the order is available. Card
 * taps open the order info, and the review tip hands the order and the isOvs flag to
 * onReviewClicked.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import chat.audit.IMTranslatorState
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.huajia.im_base.model.custommsg.OrderMessage
import com.netease.huajia.im_base.model.custommsg.OrderMsgData
import im.customattachment.CustomAttachment

class OrderMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val translatorState: IMTranslatorState,
    private val onReviewClicked: (OrderInfoForMsg, isOvs: Boolean) -> Unit,
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo, payloads: List<Any>
    ) {
        val orderMessage =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? OrderMessage
                ?: return
        composeView.setContent {
            renderOrderMessage(
                chatMessageInfo = chatMessageInfo,
                message = orderMessage,
                view = this@bindMessage
            )
        }
    }

    @Composable
    private fun renderOrderMessage(
        chatMessageInfo: ChatMessageInfo, message: OrderMessage, view: View
    ) {
        AppTheme {
            bindOrderContent(
                chatMessageInfo = chatMessageInfo,
                orderMessage = message,
                view = view
            )
        }

    }

    @Composable
    private fun bindOrderContent(
        chatMessageInfo: ChatMessageInfo, orderMessage: OrderMessage, view: View
    ) {
        val hasTranslated = translatorState.hasTranslated(chatMessageInfo.message)
        // The when has no else branch, so a new OrderMessage subtype must be added here. Only
        // OvsProductOrder counts as isOvs, and that value is later passed to the card as isSeller.
        val isOvs = when (orderMessage) {
            is OrderMessage.OvsProductOrder -> true
            is OrderMessage.ProductOrder -> false
            is OrderMessage.ProjectOrder -> false
        }
        // Keyed on orderMessage so that a newly bound message starts from null again. On the first
        // frame the original data is shown, and translated data replaces it only after the effect
        // below has run.
        var orderData by remember(orderMessage) { mutableStateOf<OrderMsgData?>(null) }
        // Only translated messages from others show the translated order data
        LaunchedEffect(orderMessage, hasTranslated) {
            if (senderIsMe || !hasTranslated) {
                orderData = null
            } else {
                // If the translator result is missing or is not OrderMsgData, the cast yields null
                // and the card falls back to the original data.
                orderData =
                    translatorState.getCustomMsgTranslatorResult(chatMessageInfo.message) as? OrderMsgData
            }
        }
        // Translated data wins, then the original data. If both are null, nothing is emitted
        // inside the theme. For example, a translated message sent by me still uses
        // orderMessage.data because orderData was set to null.
        val data = orderData ?: orderMessage.data ?: return
        val msg = data.orderInfo
        val file = msg.orderFile
        var isReviewing by remember(orderMessage) { mutableStateOf(false) }
        // Runs once per order message, so a later change in canTranslate is not picked up
        // until the message changes or the content is recomposed from scratch.
        LaunchedEffect(orderMessage) {
            isReviewing = translatorState.canTranslate(chatMessageInfo.message)
        }
        // Copies the shared message actions with the translation item forced on, so the long-press
        // menu always offers translation for order cards.
        val menuState = messageActions.copy(showTranslationItem = true)
        // isReviewing comes from canTranslate and feeds the scaffold translation state together
        // with the message.
        val scaffoldTranslationState = translatorState.getScaffoldTranslationState(
            isReviewing, chatMessageInfo.message
        )
        // Available orders use the file card, whose tap opens the order detail. Others use the
        // plain order card, which also has a review tip.
        if (msg.isAvailable) {
            OrderFileMsgCard(
                isSelf = senderIsMe,
                messageInfo = chatMessageInfo,
                longClickedMenuState = menuState,
                translationState = scaffoldTranslationState,
                onMessageEvent = resendMsgClicked,
                data = data,
                msg = msg,
                file = file,
                onCardClick = { openOrderDetail(view, isOvs, msg) }
            )
        } else {
            OrderMsgCard(
                isSeller = isOvs,
                isSelf = senderIsMe,
                messageInfo = chatMessageInfo,
                longClickedMenuState = menuState,
                translationState = scaffoldTranslationState,
                onMessageEvent = resendMsgClicked,
                data = data,
                msg = msg,
                onCardClick = { openOrderReview(view, isOvs, msg) },
                onReviewTipClick = { invokeOnReview(isOvs, it) }
            )
        }
    }

    /**
     * openOrderDetail and openOrderReview both open the order info with the host view's context
     * and the same isOvs flag.
     */
    private fun openOrderDetail(
        view: View, isOvs: Boolean, msg: OrderInfoForMsg
    ) {
        openOrderInfo(view.context, isOvs, msg)
    }

    private fun openOrderReview(
        view: View, isOvs: Boolean, msg: OrderInfoForMsg
    ) {
        openOrderInfo(view.context, isOvs, msg)
    }

    /**
     * Swaps the argument order to match the onReviewClicked signature, which takes the order first
     * and the isOvs flag second.
     */
    private fun invokeOnReview(isOvs: Boolean, msg: OrderInfoForMsg) {
        onReviewClicked(msg, isOvs)
    }
}
