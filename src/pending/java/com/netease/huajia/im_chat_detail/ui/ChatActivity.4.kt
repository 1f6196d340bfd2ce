package com.netease.huajia.im_chat_detail.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.alert.AlertActivity
import app.loadable.LoadState
import app.im.loginfailure.NimLoginFailureLayout
import app.theme.AppTheme
import chat.audit.ChatViewModel
import chatmessage.ChatMessageInfo
import chatmessage.MessageType
import chatmessage.toMessageStatus
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import com.netease.huajia.im_base.model.custommsg.BuyerDonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.CharacterCardMessage
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommissionMessage
import com.netease.huajia.im_base.model.custommsg.CommissionOpenInformMessage
import com.netease.huajia.im_base.model.custommsg.CommissionOpenMessage
import com.netease.huajia.im_base.model.custommsg.CommissionProcessMessage
import com.netease.huajia.im_base.model.custommsg.CommissionRecommendMessage
import com.netease.huajia.ui.chat.custommsg.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.DemandTableMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderTipMessage
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.GiftAssistantMessage
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_base.model.custommsg.GiftTipMessage
import com.netease.huajia.im_base.model.custommsg.MemeMessage
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMessage
import com.netease.huajia.im_base.model.custommsg.NotificationMessage
import com.netease.huajia.im_base.model.custommsg.OrderMessage
import com.netease.huajia.im_base.model.custommsg.OvsProductOrderAbortMessage
import com.netease.huajia.ui.chat.custommsg.model.PinMessage
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
import com.netease.huajia.im_base.model.custommsg.ProductMessage
import com.netease.huajia.im_base.model.custommsg.ProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProductOrderPauseCountdownMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProjectMessage
import com.netease.huajia.im_base.model.custommsg.ProjectOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.im_base.model.custommsg.RecalledMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeNewPublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeProductMessage
import com.netease.huajia.im_base.model.custommsg.SubscribePublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeReplenishmentMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeSaleMessage
import com.netease.huajia.im_base.model.custommsg.UnknownMessage
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.nav.UnitArg

class ChatActivity : AlertActivity() {

    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var routeLauncher: ActivityResultLauncher<UnitArg>

    private lateinit var userSettingLauncher: ActivityResultLauncher<ChatRouter.UserSettingArgs>

    /**
     * Every item builder and send callback writes through this adapter, so it must be assigned
     * before any message is built.
     */
    private lateinit var messageAdapter: MessageAdapter

    /**
     * Starts false; this flag is the only record of whether the first load has happened.
     */
    private var isFirstLoad = false

    /**
     * Holds at most one message; null means nothing is pending.
     */
    private var pendingMessage: IMMessage? = null

    /**
     * The Lazy may resolve to null, so each use has to handle a missing callback.
     */
    private val callbackLazy: Lazy<ChatCallback?> = chatCallbackLazy()
    /**
     * viewModels() ties both view models to this activity and keeps them across configuration
     * changes.
     */
    private val viewModel: ChatViewModel by viewModels()
    private val sessionViewModel: ChatSessionViewModel by viewModels()
    /**
     * Built on first use, so the handler is never created while the activity is still being
     * constructed.
     */
    private val actionHandler: ChatActionHandler by lazy { ChatActionHandler(this) }

    // Maps a custom message to its list item; LEFT variants are used for messages sent by the chat account
    private fun buildMessageItem(msg: IMMessage): ChatMessageInfo {
        val msgStatus = msg.status.toMessageStatus()
        // The sender check decides both the LEFT/RIGHT layout and which extra state is attached to
        // the item.
        val fromMe = msg.fromAccount == viewModel.getChatAccount()
        // The state value is read once when the item is built, so later changes to userState or
        // decorationState do not update items that already exist.
        val extra = if (fromMe) {
            viewModel.userState.value
        } else {
            viewModel.decorationState.value
        }
        // The cast throws ClassCastException for any message whose attachment is not a
        // CustomAttachment, so callers must pass only custom messages here.
        val customMsg = (msg.attachment as CustomAttachment).message
        // This when is used as an expression with no else branch, so it must cover every message
        // subtype; adding a new subtype means adding a branch here. Branches are tried in order,
        // so a type that matches an earlier branch never reaches a later one.
        return when (customMsg) {
            is ProjectMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PROJECT_LEFT else MessageType.PROJECT_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is OrderMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.ORDER_MESSAGE_LEFT else MessageType.ORDER_MESSAGE_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductPriceNegotiationMessage, is ProjectPriceNegotiationMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PRICE_NEGOTIATION_LEFT else MessageType.PRICE_NEGOTIATION_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductPriceNegotiationResultMessage, is ProjectPriceNegotiationResultMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PRICE_NEGOTIATION_RESULT_LEFT else MessageType.PRICE_NEGOTIATION_RESULT_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductOrderAbortMessage, is OvsProductOrderAbortMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PRODUCT_ORDER_ABORT_LEFT else MessageType.PRODUCT_ORDER_ABORT_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is RecalledMessage -> ChatMessageInfo(
                type = MessageType.RECALL_TIPS,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CharacterCardMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.CHARACTER_CARD_LEFT else MessageType.CHARACTER_CARD_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductChangeDeadlineMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.CHANGE_DEADLINE_CARD_LEFT else MessageType.CHANGE_DEADLINE_CARD_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductChangeDeadlineMessageDM -> ChatMessageInfo(
                type = if (fromMe) MessageType.CHANGE_DEADLINE_CARD_LEFT_DM else MessageType.CHANGE_DEADLINE_CARD_RIGHT_DM,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProjectChangeDeadlineMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PROJECT_CHANGE_DEADLINE_CARD_LEFT else MessageType.PROJECT_CHANGE_DEADLINE_CARD_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is MemeMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.MEME_LEFT else MessageType.MEME_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is QuoteMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.QUOTE_LEFT else MessageType.QUOTE_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is SubscribeReplenishmentMessage -> ChatMessageInfo(
                type = MessageType.SUBSCRIBE,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is SubscribePublishMessage, is SubscribeNewPublishMessage -> ChatMessageInfo(
                type = MessageType.SUBSCRIBE,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is SubscribeSaleMessage -> ChatMessageInfo(
                type = MessageType.SUBSCRIBE,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is SubscribeProductMessage -> ChatMessageInfo(
                type = MessageType.SUBSCRIBE,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is AnnotationImageMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.ANNOTATION_IMAGE_LEFT else MessageType.ANNOTATION_IMAGE_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProjectOrderAbortMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PROJECT_ORDER_ABORT_LEFT else MessageType.PROJECT_ORDER_ABORT_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is DemandTableMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.DEMAND_TABLE_LEFT else MessageType.DEMAND_TABLE_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is FileMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.FILE_LEFT else MessageType.FILE_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CommissionMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.COMMISSION_LEFT else MessageType.COMMISSION_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is DrawDraftMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.DRAW_DRAFT_LEFT else MessageType.DRAW_DRAFT_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductOrderPauseCountdownMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN_LEFT else MessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CommissionOpenMessage -> ChatMessageInfo(
                type = MessageType.COMMISSION_OPEN,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is NewlySettledArtistMessage -> ChatMessageInfo(
                type = MessageType.NEW_SETTLE_ARTIST,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is DonateOrderMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.DONATE_ORDER_LEFT else MessageType.DONATE_ORDER_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is DonateOrderTipMessage -> ChatMessageInfo(
                type = MessageType.DONATE_ORDER_TIP,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is BuyerDonateOrderMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.BUYER_DONATE_ORDER_MESSAGE_LEFT else MessageType.BUYER_DONATE_ORDER_MESSAGE_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ArtworkMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.ARTWORK_LEFT else MessageType.ARTWORK_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is ProductMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.PRODUCT_LEFT else MessageType.PRODUCT_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CommissionInvitationMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.COMMISSION_INVITATION_LEFT else MessageType.COMMISSION_INVITATION_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CollectionFolderMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.COLLECTION_FOLDER_LEFT else MessageType.COLLECTION_FOLDER_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CommissionRecommendMessage -> ChatMessageInfo(
                type = MessageType.COMMISSION_RECOMMEND,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is NotificationMessage -> ChatMessageInfo(
                type = MessageType.NOTIFICATION,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is GiftAssistantMessage -> ChatMessageInfo(
                type = MessageType.GIFT_ASSISTANT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is GiftMessage -> {
                // A gift with no giftId is still shown, but it gets no live updates. When an id is
                // present, the observer pushes each change back into the adapter for this same
                // message.
                customMsg.data.giftId?.let { giftId ->
                    viewModel.giftObserver.observeGift(giftId, msg) { messageAdapter.updateMessage(it) }
                }
                // The item is returned at once with the current status; any gift update arrives
                // later through the adapter callback.
                ChatMessageInfo(
                    type = if (fromMe) MessageType.GIFT_LEFT else MessageType.GIFT_RIGHT,
                    userExtra = extra,
                    msgStatus = msgStatus,
                    message = msg
                )
            }
            is GiftTipMessage -> {
                // Same pattern as gifts: a null tipId skips observation, and the tip card still
                // renders.
                customMsg.data.tipId?.let { tipId ->
                    viewModel.giftObserver.observeGiftTip(tipId) { messageAdapter.updateMessage(it) }
                }
                ChatMessageInfo(
                    type = MessageType.GIFT_TIP,
                    userExtra = extra,
                    msgStatus = msgStatus,
                    message = msg
                )
            }
            is CommissionOpenInformMessage -> ChatMessageInfo(
                type = MessageType.COMMISSION_OPEN_INFORM,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is CommissionProcessMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.COMMISSION_PROCESS_LIFT else MessageType.COMMISSION_PROCESS_RIGHT,
                userExtra = extra,
                msgStatus = msgStatus,
                message = msg
            )
            is UnknownMessage -> ChatMessageInfo(
                type = if (fromMe) MessageType.TEXT_LEFT else MessageType.TEXT_RIGHT,
                userExtra = extra,
                isUnknownMessage = true,
                msgStatus = msgStatus,
                message = resolveCustomContent(msg)
            )
            is PinMessage -> {
                // Pin messages share the unknown-message path. They render as plain text, and the
                // shown message is the resolved content rather than the raw message.
                ChatMessageInfo(
                    type = if (fromMe) MessageType.TEXT_LEFT else MessageType.TEXT_RIGHT,
                    userExtra = extra,
                    isUnknownMessage = true,
                    msgStatus = msgStatus,
                    message = resolveCustomContent(msg)
                )
            }
        }
    }

    private fun openUserSetting() {
        // The argument object is rebuilt on every launch, so it reflects the current state.
        userSettingLauncher.launch(userSettingArgs())
    }

    /**
     * Passes the payload straight to the shared removal check.
     */
    private fun onCheckRemoveSession(it: CheckRemoveSessionPayload) {
        handleCheckRemoveSession(it)
    }

    /**
     * resend defaults to false, and it is only passed on to the view model.
     */
    fun resendMessage(resend: Boolean = false, product: UserProduct) {
        // The callback runs whenever the created message changes later, such as on status updates,
        // and replaces the item in place.
        val msg = viewModel.createProductMessage(this, resend, product) { newMsg ->
            messageAdapter.updateMessage(newMsg)
        }
        // The new item is appended before scrolling so the scroll reaches it.
        messageAdapter.appendMessages(listOf(msg).toChatItems())
        scrollToBottom()
    }

    @Composable
    private fun LoginFailureContent() {
        AppTheme {
            // remember keeps this state across recompositions. It starts as LOADED and nothing
            // here changes it.
            val loadState = remember { mutableStateOf(LoadState.LOADED) }
            NimLoginFailureLayout(loadState = loadState) {
                // Retrying only asks the view model to log in again; this layout does not change
                // the load state itself.
                viewModel.retryLogin()
            }
        }
    }

    private fun observePriceNegotiation(
        priceNegotiationMsgData: PriceNegotiationMsgData,
        clickedMessage: IMMessage
    ) {
        // A new LiveData observation is made on every call, with this activity as the lifecycle
        // owner, so it stops when the activity is destroyed.
        viewModel.fetchNegotiationStatus(priceNegotiationMsgData.negotiationId)
            .observe(this) {
                // Results are reported against the message that was clicked, not against whatever
                // message is newest.
                onNegotiationResult(clickedMessage, it)
            }
    }

    companion object
}
