/*
 * Shows a chat session: it turns IM SDK messages into adapter rows and runs the payment steps for
 * negotiated orders. ChatViewModel holds the shared state, such as peer and self identities, user
 * info, the chosen bill, the pay channel and the e-pay account. Rows are built by toMessageItems,
 * which handles plain types itself and hands custom messages to toCustomMessageItem. Payment goes
 * from the negotiation dialog to the confirm sheet or the password dialog, and both end in a
 * submission call. The lazy listeners form a chain: the adapter needs messageItemListener and
 * resultHandler, and messageItemListener needs sessionListener.
 */
package com.netease.huajia.ui.chat.contact

import androidx.activity.viewModels
import app.ui.base.BaseActivity
import chatlist.MessageViewType
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.ui.chat.custommsg.CustomAttachment
import com.netease.huajia.ui.chat.custommsg.model.AnnotationImageMessage
import com.netease.huajia.ui.chat.custommsg.model.AutoReplyMessage
import com.netease.huajia.ui.chat.custommsg.model.CharacterCardMessage
import com.netease.huajia.ui.chat.custommsg.model.CommissionMessage
import com.netease.huajia.ui.chat.custommsg.model.CommissionOpenMessage
import com.netease.huajia.ui.chat.custommsg.model.CustomMessage
import com.netease.huajia.ui.chat.custommsg.model.DemandTableMessage
import com.netease.huajia.ui.chat.custommsg.model.DrawDraftMessage
import com.netease.huajia.ui.chat.custommsg.model.FileMessage
import com.netease.huajia.ui.chat.custommsg.model.MemeMessage
import com.netease.huajia.ui.chat.custommsg.model.OrderMessage
import com.netease.huajia.ui.chat.custommsg.model.PinMessage
import com.netease.huajia.ui.chat.custommsg.model.ProductChangeDeadlineMessage
import com.netease.huajia.ui.chat.custommsg.model.ProductOrderAbortMessage
import com.netease.huajia.ui.chat.custommsg.model.ProductOrderPauseCountdownMessage
import com.netease.huajia.ui.chat.custommsg.model.ProductPriceNegotiationMessage
import com.netease.huajia.ui.chat.custommsg.model.ProductPriceNegotiationResultMessage
import com.netease.huajia.ui.chat.custommsg.model.ProjectChangeDeadlineMessage
import com.netease.huajia.ui.chat.custommsg.model.ProjectMessage
import com.netease.huajia.ui.chat.custommsg.model.ProjectOrderAbortMessage
import com.netease.huajia.ui.chat.custommsg.model.ProjectPriceNegotiationMessage
import com.netease.huajia.ui.chat.custommsg.model.ProjectPriceNegotiationResultMessage
import com.netease.huajia.ui.chat.custommsg.model.QuoteMessage
import com.netease.huajia.ui.chat.custommsg.model.RecalledMessage
import com.netease.huajia.ui.chat.custommsg.model.SubscribeNewPublishMessage
import com.netease.huajia.ui.chat.custommsg.model.SubscribePublishMessage
import com.netease.huajia.ui.chat.custommsg.model.SubscribeReplenishmentMessage
import com.netease.huajia.ui.chat.custommsg.model.SubscribeSaleMessage
import com.netease.huajia.ui.chat.custommsg.model.UnknownMessage
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.launch
import negotiation.NegotiationPayDialog
import payconfirm.PayConfirmSheet
import app.pay3.PayChannel
import paypassword.PayPasswordDialog

/**
 * Screen host for one conversation, with its state kept in a ChatViewModel from the activity's
 * viewModels delegate.
 */
class ChatActivity : BaseActivity() {

    /**
     * Single source of session state; toMessageItems and the payment callbacks read its values
     * when they run, not when they are created.
     */
    private val vm: ChatViewModel by viewModels()
    private var initialLoaded: Boolean = false

    /**
     * navController is passed as a lambda, so SessionListener reads the controller each time it
     * uses it rather than capturing it when first built.
     */
    private val sessionListener: SessionListener by lazy {
        SessionListener(activity = this, navController = { navController })
    }

    /**
     * snackbarHostState is also given as a lambda, so it is looked up only when a result is
     * reported.
     */
    private val resultHandler: MessageResultHandler by lazy {
        MessageResultHandler(snackbarHostState = { snackbarHostState })
    }

    /**
     * Forwards item events back into the activity: history reloads go to loadHistoryMessages,
     * order reviews to reviewOrder, and refresh requests to fetchDrawDraft.
     */
    private val messageItemListener: MessageItemListener by lazy {
        MessageItemListener(
            sessionListener = sessionListener,
            onReloadHistoryMessages = { msg, messages, position ->
                loadHistoryMessages(msg, messages, position)
            },
            onReviewOrderInfo = { reviewOrder(it) },
            onRefresh = { fetchDrawDraft() }
        )
    }

    /**
     * Created once by showActionSheet and then reused for later payments, so its callbacks read
     * the bill and channel from the view model when they fire.
     */
    private var actionSheet: PayConfirmSheet? = null

    /**
     * Built on first access, which also builds messageItemListener and, through it,
     * sessionListener.
     */
    private val adapter by lazy { MessageAdapter(messageItemListener, resultHandler) }

    /**
     * Shows the payment confirm sheet, creating it on the first call only.
     */
    private fun showActionSheet() {
        if (actionSheet == null) {
            actionSheet = PayConfirmSheet(
                onDismiss = {
                    onPayDismissed()
                },
                onSubmit = {
                    val billId = vm.payBillId.value
                    val channel = vm.payChannel.value
                    if (billId != null && channel != null) {
                        // An e-pay account id is sent only for the e-pay balance channel; every
                        // other channel submits null.
                        val eAccountId = if (channel == PayChannel.E_PAY_BALANCE) vm.ePayAccountId.value else null
                        // Nothing is submitted unless both a bill id and a channel are set in the
                        // view model.
                        submitPayment(billId, channel, eAccountId)
                    }
                },
                onCancel = {
                    onPayCancelled()
                }
            )
        }
        // The check `!= true` treats a null sheet the same as a hidden one, so show is never
        // called on a sheet that is already visible.
        if (actionSheet?.isVisible != true) {
            actionSheet?.show(supportFragmentManager)
        }
    }

    /**
     * Holds the last password dialog; each call to showPayPasswordDialog replaces it.
     */
    private var payPasswordDialog: PayPasswordDialog? = null

    /**
     * Opens the negotiation payment dialog; PayMethodCallback receives the payloads and this
     * activity so it can continue with the chosen pay method.
     */
    private fun showNegotiationDialog(negotiationOrderPayloads: NegotiationPayloads) {
        // A null order or extra still opens the dialog, passing a null e-pay balance or a null
        // urgent-price tag.
        val order = negotiationOrderPayloads.order
        val extra = negotiationOrderPayloads.extra
        NegotiationPayDialog(
            currentActivity(),
            negotiationOrderPayloads.bill,
            negotiationOrderPayloads.price,
            order?.ePayBalanceCents,
            extra?.urgentPriceTag,
            PayMethodCallback(negotiationOrderPayloads, this)
        ).show(supportFragmentManager)
    }

    /**
     * Needs both a bill and an order; if either is null it returns without showing anything.
     */
    private fun showPayPasswordDialog(negotiationPreviewInfo: NegotiationPayloads) {
        val bill = negotiationPreviewInfo.bill ?: return
        val order = negotiationPreviewInfo.order ?: return
        // The id is read once here, so the callback submits the bill that was current when the
        // dialog opened.
        val billId = bill.id
        payPasswordDialog = PayPasswordDialog(
            supportFragmentManager = supportFragmentManager,
            eBalance = order.ePayBalanceCents,
            price = bill.price,
            passwordSet = order.isPayPasswordSet,
            onInputCompleted = { password ->
                scope.launch {
                    // The password is submitted inside the activity's coroutine scope, as the
                    // dialog's input callback itself does not suspend.
                    submitPayPassWord(
                        billId = billId,
                        password = password
                    )
                }
            }
        )
        // Safe-call on a field that was set just above; it is shown against this activity.
        payPasswordDialog?.show(this)
    }

    companion object

    // Drops duplicate messages by uuid; messages from the peer are laid out on the left side.
    private fun toMessageItems(list: List<IMMessage>): List<MessageAdapter.Item> {
        // distinctBy keeps the first message for each uuid and keeps list order; for uuids [u1,
        // u2, u1] the result holds the first two only.
        return list.distinctBy { it.uuid }.map { message ->
            val isFromPeer = message.fromAccount == vm.peerAccountId
            if (isFromPeer) {
                // User info is read from the view model during mapping, so rows built before it
                // loads keep whatever value it held then.
                val user = vm.peerUserInfo.value
                when (message.msgType) {
                    MsgTypeEnum.text -> MessageAdapter.Item(message, user, MessageViewType.TEXT_LEFT)
                    MsgTypeEnum.image -> MessageAdapter.Item(message, user, MessageViewType.IMAGE_LEFT)
                    // Tips use one centred type on both sides.
                    MsgTypeEnum.tip -> MessageAdapter.Item(message, user, MessageViewType.TIP)
                    // Custom messages get their side and user again inside toCustomMessageItem.
                    MsgTypeEnum.custom -> toCustomMessageItem(message)
                    else -> MessageAdapter.Item(resolveMessage(message), user, MessageViewType.TEXT_LEFT)
                }
            } else {
                val user = vm.selfUserInfo.value
                when (message.msgType) {
                    MsgTypeEnum.text -> MessageAdapter.Item(message, user, MessageViewType.TEXT_RIGHT)
                    MsgTypeEnum.image -> MessageAdapter.Item(message, user, MessageViewType.IMAGE_RIGHT)
                    MsgTypeEnum.tip -> MessageAdapter.Item(message, user, MessageViewType.TIP)
                    MsgTypeEnum.custom -> toCustomMessageItem(message)
                    else -> MessageAdapter.Item(resolveMessage(message), user, MessageViewType.TEXT_RIGHT)
                }
            }
        }
    }

    /**
     * Picks the view type for a custom message from the sender side and the decoded CustomMessage
     * subtype.
     */
    private fun toCustomMessageItem(msg: IMMessage): MessageAdapter.Item {
        val isFromPeer = msg.fromAccount == vm.peerAccountId
        val user = if (isFromPeer) vm.peerUserInfo.value else vm.selfUserInfo.value
        // Custom messages must carry a CustomAttachment; a null or different attachment makes this
        // cast throw.
        val message: CustomMessage = (msg.attachment as CustomAttachment).customMessage
        // The `when` has no else branch, so as an expression it must cover every CustomMessage
        // subtype, and a new subtype will not compile until it gets a branch. Auto-reply always
        // uses the left layout. Recall, subscribe and commission-open use one type whatever the
        // side. Unknown and Pin messages go through resolveMessage and are shown as text on the
        // sender's side.
        return when (message) {
            is ProjectMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.PROJECT_LEFT else MessageViewType.PROJECT_RIGHT
            )

            is OrderMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.ORDER_MESSAGE_LEFT else MessageViewType.ORDER_MESSAGE_RIGHT
            )

            is ProductPriceNegotiationMessage, is ProjectPriceNegotiationMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.PRICE_NEGOTIATION_LEFT else MessageViewType.PRICE_NEGOTIATION_RIGHT
            )

            is ProductPriceNegotiationResultMessage, is ProjectPriceNegotiationResultMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.PRICE_NEGOTIATION_RESULT_LEFT else MessageViewType.PRICE_NEGOTIATION_RESULT_RIGHT
            )

            is ProductOrderAbortMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.PRODUCT_ORDER_ABORT_LEFT else MessageViewType.PRODUCT_ORDER_ABORT_RIGHT
            )

            is AutoReplyMessage -> MessageAdapter.Item(msg, user, MessageViewType.AUTO_REPLY_LEFT)

            is RecalledMessage -> MessageAdapter.Item(msg, user, MessageViewType.RECALL_TIPS)

            is CharacterCardMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.CHARACTER_CARD_LEFT else MessageViewType.CHARACTER_CARD_RIGHT
            )

            is ProductChangeDeadlineMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.CHANGE_DEADLINE_CARD_LEFT else MessageViewType.CHANGE_DEADLINE_CARD_RIGHT
            )

            is ProjectChangeDeadlineMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.PROJECT_CHANGE_DEADLINE_CARD_LEFT else MessageViewType.PROJECT_CHANGE_DEADLINE_CARD_RIGHT
            )

            is MemeMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.MEME_LEFT else MessageViewType.MEME_RIGHT
            )

            is QuoteMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.QUOTE_LEFT else MessageViewType.QUOTE_RIGHT
            )

            is SubscribeReplenishmentMessage -> MessageAdapter.Item(msg, user, MessageViewType.SUBSCRIBE)

            is SubscribePublishMessage, is SubscribeNewPublishMessage -> MessageAdapter.Item(
                msg, user, MessageViewType.SUBSCRIBE
            )

            is SubscribeSaleMessage -> MessageAdapter.Item(msg, user, MessageViewType.SUBSCRIBE)

            is AnnotationImageMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.ANNOTATION_IMAGE_LEFT else MessageViewType.ANNOTATION_IMAGE_RIGHT
            )

            is ProjectOrderAbortMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.PROJECT_ORDER_ABORT_LEFT else MessageViewType.PROJECT_ORDER_ABORT_RIGHT
            )

            is DemandTableMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.DEMAND_TABLE_LEFT else MessageViewType.DEMAND_TABLE_RIGHT
            )

            is FileMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.FILE_LEFT else MessageViewType.FILE_RIGHT
            )

            is CommissionMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.COMMISSION_LEFT else MessageViewType.COMMISSION_RIGHT
            )

            is DrawDraftMessage -> MessageAdapter.Item(
                msg, user, if (isFromPeer) MessageViewType.DRAW_DRAFT_LEFT else MessageViewType.DRAW_DRAFT_RIGHT
            )

            is ProductOrderPauseCountdownMessage -> MessageAdapter.Item(
                msg, user,
                if (isFromPeer) MessageViewType.PRODUCT_ORDER_PAUSE_COUNTDOWN_LEFT else MessageViewType.PRODUCT_ORDER_PAUSE_COUNTDOWN_RIGHT
            )

            is CommissionOpenMessage -> MessageAdapter.Item(msg, user, MessageViewType.COMMISSION_OPEN)

            is UnknownMessage, is PinMessage -> MessageAdapter.Item(
                resolveMessage(msg), user, if (isFromPeer) MessageViewType.TEXT_LEFT else MessageViewType.TEXT_RIGHT
            )
        }
    }
}
