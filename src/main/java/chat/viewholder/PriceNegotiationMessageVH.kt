/*
 * Renders a price-negotiation chat message into a ComposeView and sends agree or reject taps back
 * to callbacks supplied by the caller. bindMessage sorts the message's custom attachment into
 * product, project or unknown, and renders only the first two. renderPriceNegotiationMessage takes
 * the shared PriceNegotiationMsgData and builds PriceNegotiationMessageItem inside AppTheme. The
 * item lays out a highlighted title, an optional note, an order card and, on received messages
 * only, an approve/reject bar. Taps on that bar go through dispatchAction, which ignores messages
 * the local user sent and picks the product or project callback pair by message type.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp
import approval.ApprovalStatus
import app.calroria.ImNegotiationBottomChooseBar as ChooseBar
import app.calroria.IMOrderMessageScaffold
import app.calroria.LongClickedMenuState
import app.calroria.NegotiationCard
import app.calroria.buildImHighlightAnnotatedString
import app.calroria.buildImHighlightAnnotatedString
import app.theme.AppTheme
import theme.ThemeTokens
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.AmountChangeType
import im.customattachment.CustomAttachment
import negotiation.NegotiationStatus
import chatmessage.ChatMessageInfo

/**
 * senderIsMe is fixed for the life of the holder. The product callbacks receive the negotiation id
 * and type, while the project callbacks receive the whole negotiation data, both together with the
 * raw IMMessage.
 */
class PriceNegotiationMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val onAgreePriceClicked: (String, AmountChangeType, IMMessage) -> Unit,
    private val onRejectPriceClicked: (String, AmountChangeType, IMMessage) -> Unit,
    private val onAgreeProjectPriceNegotiationClicked: (PriceNegotiationMsgData, IMMessage) -> Unit,
    private val onRejectProjectPriceNegotiationClicked: (PriceNegotiationMsgData, IMMessage) -> Unit,
) : MessageViewHolder(composeView) {

    private enum class ActionType2 {
        AGREE, REJECT
    }

    /**
     * Wrapping the two message classes lets later when-expressions branch on them exhaustively,
     * with Unknown covering every other attachment.
     */
    private sealed class MessageType {

        data class Product(
            val message: ProductPriceNegotiationMessage
        ) : MessageType()

        data class Project(
            val message: ProjectPriceNegotiationMessage
        ) : MessageType()

        data object Unknown : MessageType()
    }

    /**
     * The senderIsMe parameter shadows the field of the same name, and the render path always
     * passes the field value here.
     */
    private fun dispatchAction(
        messageType: MessageType,
        chatMessageInfo: ChatMessageInfo,
        action: ActionType2,
        senderIsMe: Boolean
    ) {
        // Messages the local user sent never fire callbacks, which matches the footer, where the
        // bar is hidden when isSend is true.
        if (senderIsMe) return
        val messageData = chatMessageInfo.message
        when (messageType) {
            is MessageType.Product -> {
                val data = messageType.message.data
                // The product callbacks take a non-null AmountChangeType, and the two !! uses
                // below rely on this null check having returned first.
                if (data == null || data.negotiationType == null) return
                when (action) {
                    ActionType2.AGREE -> {
                        onAgreePriceClicked(
                            data.negotiationId, data.negotiationType!!, messageData
                        )
                    }

                    ActionType2.REJECT -> {
                        onRejectPriceClicked(
                            data.negotiationId, data.negotiationType!!, messageData
                        )
                    }
                }
            }

            is MessageType.Project -> {
                val data = messageType.message.data
                // Unlike the product path, the project path forwards the data without checking
                // negotiationType.
                if (data == null) return
                when (action) {
                    ActionType2.AGREE -> {
                        onAgreeProjectPriceNegotiationClicked(data, messageData)
                    }

                    ActionType2.REJECT -> {
                        onRejectProjectPriceNegotiationClicked(data, messageData)
                    }
                }
            }

            MessageType.Unknown -> Unit
        }
    }

    /**
     * A null attachment, a null msg or any other message class maps to Unknown.
     */
    private fun toMessageType(attachment: CustomAttachment?): MessageType {
        val message = attachment?.msg
        return when (message) {
            is ProductPriceNegotiationMessage -> MessageType.Product(message)
            is ProjectPriceNegotiationMessage -> MessageType.Project(message)
            else -> MessageType.Unknown
        }
    }

    private fun renderPriceNegotiationMessage(
        chatMessageInfo: ChatMessageInfo,
        messageType: MessageType,
        onResendClicked: ((IMMessage) -> Unit)?,
    ) {
        // Each bind replaces the composition. An early return inside this block leaves the view
        // with no content.
        composeView.setContent {
            val data = when (messageType) {
                is MessageType.Product -> messageType.message.data
                is MessageType.Project -> messageType.message.data
                // Both message kinds carry PriceNegotiationMsgData, so a single item composable
                // serves both of them.
                MessageType.Unknown -> return@setContent
            }
            if (data == null) return@setContent
            AppTheme {
                val isMe = senderIsMe
                // Copies the holder's long-press menu state with the copy entry switched on, so
                // only this message's menu changes.
                val longClickedMenuState = messageActions.copy(showCopyItem = true)
                val notifyOrderClicked: (OrderInfoForMsg) -> Unit = { orderInfo ->
                    openOrderInfo(context, false, orderInfo)
                }
                // These lambdas capture this bind's messageType and chatMessageInfo, so a tap acts
                // on the message currently shown.
                val agreeClicked = { dispatchAction(messageType, chatMessageInfo, ActionType2.AGREE, senderIsMe) }
                val rejectClicked = { dispatchAction(messageType, chatMessageInfo, ActionType2.REJECT, senderIsMe) }
                PriceNegotiationMessageItem(
                    isMe,
                    chatMessageInfo,
                    longClickedMenuState,
                    data,
                    notifyOrderClicked,
                    agreeClicked,
                    rejectClicked,
                    onResendClicked
                )
            }
        }
    }

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // If the attachment is not a CustomAttachment, the cast yields null and the type becomes
        // Unknown. Unknown skips rendering, so setContent is not called for it.
        val messageType = toMessageType(chatMessageInfo.message.attachment as? CustomAttachment)
        if (messageType is MessageType.Product || messageType is MessageType.Project) {
            renderPriceNegotiationMessage(chatMessageInfo, messageType, resendMsgClicked)
        }
    }

    @Composable
    private fun PriceNegotiationMessageItem(
        isSend: Boolean,
        chatMessageInfo: ChatMessageInfo,
        longClickedMenuState: LongClickedMenuState,
        data: PriceNegotiationMsgData,
        notifyOrderClicked: (OrderInfoForMsg) -> Unit,
        agreeClicked: () -> Unit,
        rejectClicked: () -> Unit,
        onResendClicked: ((IMMessage) -> Unit)?,
    ) {
        // orderInfo feeds both the bubble click and the card, so either tap opens the same order.
        val orderInfo = data.orderInfo
        val localData = data.localData
        val status = localData?.status
        val content = buildImHighlightAnnotatedString(
            text = data.msg,
            highlights = data.highlights,
            color = ThemeTokens.colors.text.link,
        )
        // The note is shown only when it is not blank and the viewer's side matches the negotiation type.
        val approvalText = data.content.orEmpty().takeIf { value ->
            value.isNotBlank() && (
                (isSend && AmountChangeType.isBuyerSide(data.negotiationType) == true) ||
                    (!isSend && AmountChangeType.isBuyerSide(data.negotiationType) == false)
                )
        }
        // onResendClicked is handed over as onMessageAction and may be null.
        IMOrderMessageScaffold(
            isMine = isSend,
            chatMessageInfo = chatMessageInfo,
            longClickedMenuState = longClickedMenuState,
            onMessageAction = onResendClicked,
            onBubbleClick = { notifyOrderClicked(orderInfo) },
            title = content,
            topContent = approvalText?.let { value ->
                @Composable {
                    // The note uses body2 with a 21sp line height, centred in each line and
                    // untrimmed.
                    Text(
                        text = value,
                        style = AppTheme.text.body2.copy(
                            lineHeight = 21.sp,
                            lineHeightStyle = LineHeightStyle(
                                alignment = LineHeightStyle.Alignment.Center,
                                trim = LineHeightStyle.Trim.None,
                            ),
                        ),
                    )
                }
            },
            middleContent = {
                NegotiationCard(
                    withOvs = false,
                    imageUrl = orderInfo.cover,
                    title = orderInfo.name,
                    price = orderInfo.price,
                    onClick = { notifyOrderClicked(orderInfo) }
                )
            },
            footer = actionContent@{
                // The sender's own bubble gets no footer at all.
                if (isSend) return@actionContent

                // A stored local status takes priority: AGREE, REJECT and INVALID map directly to
                // the matching approval states. With no status, the negotiation type decides. For
                // example, BUYER_REDUCE gives a pending bar, while SELLER_REDUCE or a null type
                // returns with no bar.
                val approvalStatus = when (status) {
                    NegotiationStatus.AGREE -> ApprovalStatus.APPROVED
                    NegotiationStatus.REJECT -> ApprovalStatus.REJECTED
                    NegotiationStatus.INVALID -> ApprovalStatus.INVALID
                    null -> when (data.negotiationType ?: return@actionContent) {
                        AmountChangeType.BUYER_REDUCE, AmountChangeType.SELLER_INCREASE -> ApprovalStatus.PENDING
                        AmountChangeType.BUYER_INCREASE, AmountChangeType.SELLER_REDUCE -> return@actionContent
                    }
                }
                // The bar gets the derived status together with the agree and reject lambdas,
                // which lead into dispatchAction.
                ChooseBar(
                    status = approvalStatus,
                    onAgree = agreeClicked,
                    onReject = rejectClicked,
                )
            },
        )
    }
}
