package com.netease.huajia.im_chat_detail.ui

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import Di.ImAccounts
import androidx.compose.foundation.shape.RoundedCornerShape
import Ji.RecentContacts
import Ki.ImModule
import Md.lazyListScrollEffect
import androidx.compose.ui.layout.onSizeChanged
import app.theme.AppTheme
import androidx.compose.material.MaterialTheme
import Vi.R
import Vj.PickerHelper
import Xi.ActivityChatBinding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.recyclerview.widget.LinearLayoutManager
import app.route.ContentPickerRouter
import app.route.OrderReviewNavigator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import ordertype.OrderType
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMsgData
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import androidx.activity.result.ActivityResultLauncher
import resource.Status
import compose.pxToDp
import kotlinx.coroutines.launch
import app.alert.AlertActivity
import androidx.compose.ui.unit.dp
import app.repository2.Session
import app.nav.RouteIntents
import app.nav.UnitArg
import androidx.compose.ui.Modifier
import chatmessage.MessageType
import androidx.compose.foundation.background
import app.orders.review.ReviewType
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

class ChatActivity : AlertActivity() {

    companion object {
        private const val RECENT_FETCH_COUNT_LIMIT = 1000
        private const val RECENT_FETCH_MAX_PAGES = 10
    }

    private lateinit var galleryLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var cameraLauncher2: ActivityResultLauncher<UnitArg>
    private lateinit var routeLauncher: ActivityResultLauncher<ContentPickerRouter.Args>
    private lateinit var negotiationLauncher: ActivityResultLauncher<ChatRouter.PinMessageListArgs>

    private lateinit var messageAdapter: MessageAdapter

    // Set once the initial history has been shown
    private var isFirstLoad = false
    private lateinit var binding: ActivityChatBinding

    private var pendingMessage: IMMessage? = null

    private val layoutManager = LinearLayoutManager(this)

    private val filePicker: PickerHelper by lazy { PickerHelper(this) }
    private val imagePicker: PickerHelper by lazy { PickerHelper(this) }
    private val scrollListener by lazy { ScrollListener() }
    private val clickHelper by lazy { ClickHelper() }
    private val messageObserver by lazy { MessageObserver() }
    private val eventListener by lazy { EventListener() }
    private val stateObserver by lazy { StateObserver() }
    private val routeArgs: ChatRouter.ChatArgs? by lazy {
        RouteIntents.getArgs(intent) as ChatRouter.ChatArgs?
    }

    /**
     * Hides every panel and the keyboard together, so none is left open.
     */
    private fun hideAllPanels() {
        viewModel.isInputPanelShown.value = false
        viewModel.isMenuPanelShown.value = false
        viewModel.isExtraPanelShown.value = false
        binding.root.hideKeyboard()
    }

    @Composable
    private fun ChatTabBar() {
        AppTheme {
            val shape = RoundedCornerShape(4.dp)
            Box(modifier = Modifier.fillMaxWidth()) {
                val rowHeight = remember { mutableIntStateOf(0) }
                val listState = rememberLazyListState()
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .lazyListScrollEffect(listState, 60.dp)
                        .onSizeChanged { rowHeight.intValue = it.height },
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Tabs are read inside the LazyRow content, so a change to chatTabs recomposes
                    // this list.
                    val tabs = ImModule.chatTabs.value
                    items(tabs) { tab ->
                        ChatTabItem(tab = tab, shape = shape, activity = this@ChatActivity)
                    }
                }
                // Fade at the start edge while the row is scrolled away from its beginning
                if (listState.canScrollBackward) {
                    Box(
                        modifier = Modifier
                            .height(pxToDp(rowHeight.intValue))
                            .width(24.dp)
                            .background(
                                Brush.horizontalGradient(
                                    0f to MaterialTheme.colors.background,
                                    1f to Color.Transparent,
                                )
                            )
                    )
                }
            }
        }
    }

    private fun onMessageRefresh(message: IMMessage) {
        uiScope.launch { refreshMessage(message) }
    }

    private fun onMessageClick(message: IMMessage) {
        openMessage(message)
    }

    private fun onResendClick(message: IMMessage) {
        resendMessage(message)
    }

    private fun onMessageLongClick(message: IMMessage) {
        showMessageMenu(message)
    }

    private fun onOrderReviewClick(orderInfo: OrderInfoForMsg, ovs: Boolean) {
        openOrderReview(orderInfo, ovs)
    }

    private fun onArtworkMessageSent(message: IMMessage) {
        messageAdapter.updateMessage(message)
    }

    // Loads newer messages page by page until a short page arrives, then shows all of them
    private fun loadNewerMessages(
        currentAnchorMessage: IMMessage,
        allLoadedMessages: MutableList<IMMessage>,
        maxRecursiveTime: Int = RECENT_FETCH_MAX_PAGES,
    ) {
        val limit = RECENT_FETCH_COUNT_LIMIT
        // Each recursive call observes a fresh query, so each page gets its own observer bound to
        // this activity's lifecycle.
        viewModel.queryMessages(currentAnchorMessage, QueryDirectionEnum.QUERY_NEW, limit).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> viewModel.loading.value = true
                Status.SUCCESS -> {
                    val messages = resource.data ?: emptyList()
                    allLoadedMessages.addAll(messages)
                    // A page shorter than the limit means the newest end was reached. An empty or
                    // null result also counts as short and ends the loop.
                    if (messages.size < limit) {
                        // Collects every page first and redraws once, so the list replaces its
                        // contents in one pass instead of once per page.
                        val items = toMessageItems(allLoadedMessages)
                        messageAdapter.clearMessages()
                        messageAdapter.insertMessages(items)
                        // Scrolls to the first item and highlights it, which is the anchor the
                        // load started from.
                        layoutManager.scrollToPosition(0)
                        viewModel.loading.value = false
                        highlightMessageAt(0)
                    } else if (maxRecursiveTime <= 0) {
                        showToast(getString(R.string.load_message_failed))
                        viewModel.loading.value = false
                    } else {
                        // Continues from the newest message of this page. The anchor is likely
                        // returned again on the next page, so a message can appear twice in
                        // allLoadedMessages.
                        loadNewerMessages(messages.last(), allLoadedMessages, maxRecursiveTime - 1)
                    }
                }
                Status.ERROR -> {
                    showToast(getString(R.string.load_message_failed))
                    viewModel.loading.value = false
                }
            }
        }
    }

    private fun sendCharacterCardMessages(characterCards: List<CharacterCard>) {
        // Cards are sent one after another in list order inside a single coroutine.
        uiScope.launch {
            characterCards.forEach { sendCharacterCard(it) }
        }
    }

    fun sendCollectionFolderMessage(resend: Boolean = false, msg: CollectionFolderMessage) {
        val message = viewModel.sendCollectionFolderMessage(this, resend, msg) { messageAdapter.updateMessage(it) }
        // The returned message is appended right away. The callback replaces it in the adapter
        // later, when its state changes.
        messageAdapter.appendMessages(toMessageItems(listOf(message)))
        scrollToBottom()
    }

    private fun loadMessagesFrom(anchorMessage: IMMessage) {
        // The anchor is seeded into the collected list so it is shown at position 0 along with
        // everything newer than it.
        loadNewerMessages(anchorMessage, mutableListOf(anchorMessage))
    }

    private fun openOrderReview(orderInfoForMsg: OrderInfoForMsg, ovs: Boolean) {
        val orderType = when (orderInfoForMsg) {
            is OrderInfoForMsg.ProductOrder -> OrderType.PRODUCT
            is OrderInfoForMsg.ProjectOrder -> OrderType.PROJECT
        }
        viewModel.fetchOrderReviews(orderInfoForMsg.orderId, orderType, ovs).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> viewModel.loading.value = true
                Status.SUCCESS -> {
                    val payload = resource.data
                    // An existing review of the current user opens its detail page
                    if (payload != null && payload.reviews?.any { it.user?.isMine == true } == true) {
                        when (orderInfoForMsg) {
                            is OrderInfoForMsg.ProductOrder -> OrderReviewNavigator.openProductReviewDetail(
                                uiHost, ovs, orderInfoForMsg.orderId, payload
                            )
                            is OrderInfoForMsg.ProjectOrder -> OrderReviewNavigator.openProjectReviewDetail(
                                uiHost, orderInfoForMsg.projectId, payload
                            )
                        }
                        viewModel.loading.value = false
                        // Returns early so the editor below is not opened as well.
                        return@observe
                    }
                    val buyerUid = when (orderInfoForMsg) {
                        is OrderInfoForMsg.ProductOrder -> orderInfoForMsg.buyerUid
                        is OrderInfoForMsg.ProjectOrder -> orderInfoForMsg.buyerUid
                    }
                    // The buyer writes a buyer review. Anyone else, including a uid that does not
                    // match the current user, gets the seller review editor.
                    val isBuyer = Session.isCurrentUser(uid = buyerUid)
                    OrderReviewNavigator.openReviewEditor(
                        uiHost,
                        OrderReviewNavigator.ReviewArgs(
                            ovs,
                            orderInfoForMsg.orderId,
                            if (isBuyer) ReviewType.BUYER_REVIEW else ReviewType.SELLER_REVIEW,
                            orderType,
                            null,
                        )
                    )
                    viewModel.loading.value = false
                }
                Status.ERROR -> {
                    showMessage(resource.message)
                    viewModel.loading.value = false
                }
            }
        }
    }

    fun sendCommissionInvitationMessage(resend: Boolean = false, msg: CommissionInvitationMessage) {
        val message = viewModel.sendCommissionInvitationMessage(this, resend, msg) { messageAdapter.updateMessage(it) }
        messageAdapter.appendMessages(toMessageItems(listOf(message)))
        scrollToBottom()
    }

    private fun loadHistoryMessages() {
        val contact = RecentContacts.find(viewModel.getChatAccount())
        val unreadCount = contact?.unreadCount ?: 0
        viewModel.loadRecentMessages().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {}
                Status.SUCCESS -> {
                    val messages = resource.data
                    if (messages != null) {
                        val items = toMessageItems(messages)
                        // Handles no more unread messages than the processor allows. A missing
                        // contact counts as zero, and then nothing is handled.
                        val count = minOf(unreadCount, ImModule.unreadTextProcessor.maxCount)
                        if (count > 0) {
                            // Only the first count items are examined and only left-side text
                            // among them is handled. Fewer than count messages may reach the
                            // processor.
                            items.take(count)
                                .filter { it.type == MessageType.TEXT_LEFT }
                                .forEach { ImModule.unreadTextProcessor.handle(it.message) }
                        }
                        // Takes the last item sent by the chat partner, or null if the partner
                        // sent none, and passes it on as the latest peer message.
                        val lastPeerItem = items.lastOrNull { it.message.fromAccount == viewModel.getChatAccount() }
                        updateLastPeerMessage(lastPeerItem?.message)
                        messageAdapter.appendMessages(items)
                        // The store is told about the raw messages, not the built items, after the
                        // adapter has them.
                        viewModel.messageStore.onMessagesLoaded(messages, false)
                        // Only special accounts get the extra sync step. It runs on the UI scope
                        // after the items are already shown.
                        if (ImAccounts.isSpecial(viewModel.getChatAccount())) {
                            uiScope.launch { syncMessages(messages) }
                        }
                    }
                    // Scrolls even when the result carried no data, so the view rests at the
                    // bottom either way.
                    scrollToBottom()
                    val invitation = viewModel.pendingInvitation
                    // A pending invitation is sent only after history is in place, so it is
                    // appended below the loaded messages.
                    if (invitation != null) {
                        val data = CommissionInvitationMsgData(
                            invitation.id,
                            invitation.name,
                            invitation.deadline,
                            invitation.minPrice,
                            invitation.maxPrice,
                            invitation.description,
                        )
                        sendCommissionInvitationMessage(msg = CommissionInvitationMessage(data))
                    }
                    // Set before the auto-send text goes out, so anything reading this flag treats
                    // that send as happening after the first load.
                    isFirstLoad = true
                    routeArgs?.autoSendText?.let { sendTextMessage(it) }
                }
                Status.ERROR -> showToast(resource.message.toString())
            }
        }
    }
}
