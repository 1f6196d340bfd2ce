/*
 * Builds the chat screen and connects every message interaction to the activity and its view
 * model. initView reads ChatRouter.SessionRules to choose which panels show, and it reads and
 * writes per-user, per-session flags in KeyValueStore. It then builds a MessageAdapter from
 * callback lambdas, so list items send their clicks back into activity methods. A scroll listener
 * ties the list position to history loading and to the new-message tip. The Compose hosts (tabs,
 * input bar, editing bar, clip tip and new-message tip) each receive the activity itself. binding
 * must be assigned before initView runs, because almost every step reads it.
 */
package com.netease.huajia.ui.chat.contact

import account.AccountManager
import alert.AlertDialogFragment
import android.annotation.SuppressLint
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppContext
import app.ui.base.BaseActivity
import binding.ActivityChatBinding
import com.netease.huajia.ui.chat.custommsg.model.CommissionMessage
import com.netease.huajia.ui.chat.custommsg.model.CommissionMsgData
import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData
import com.netease.huajia.ui.chat.custommsg.model.OrderInfoForMsg
import com.netease.huajia.ui.chat.custommsg.model.PriceNegotiationMsgData
import com.netease.huajia.ui.chat.custommsg.model.ProductChangeDeadlineMsgData
import com.netease.huajia.ui.chat.custommsg.model.ProjectChangeDeadlineMsgData
import com.netease.huajia.ui.projects.detail.ProjectDetailActivity
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import dialog.ConfirmDialog
import im.ImManager
import java.io.File
import kotlinx.coroutines.launch
import negotiation.NegotiationType
import res.R
import router.ChatRouter
import router.ImageViewerRouter
import tab.ChatTabRepository
import app.theme.AppTheme
import store.KeyValueStore
import util.gone
import util.setOnClick
import util.visible
import widget.reveal

/**
 * Chat screen for one session, whose id comes from the view model; the id is used for the session
 * rules, the store keys and the adapter.
 */
class ChatActivity : BaseActivity() {
    private val viewModel: ChatActivityViewModel by viewModels()
    private lateinit var binding: ActivityChatBinding
    private lateinit var messageAdapter: MessageAdapter
    private val layoutManager = LinearLayoutManager(this)

    companion object

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // A blocked session hides the more button but keeps its space (INVISIBLE) and shows the
        // banned marker. The trade tips, cloud history and tabs set up in the else branch are
        // skipped.
        if (ChatRouter.SessionRules.isBlocked(viewModel.sessionId)) {
            binding.more.visibility = View.INVISIBLE
            binding.banned.visibility = View.VISIBLE
        } else {
            // Trade tips stay visible until the user closes them for this session
            val tradeTipsKey =
                KeyValueStore.Keys.tradeTipsKey(
                    AccountManager.session()?.user?.id ?: "",
                    viewModel.sessionId,
                )
            // The default of true shows the tips until the close handler below stores false under
            // the same key.
            binding.tradeTips.visibility =
                if (KeyValueStore.get(tradeTipsKey, true)) View.VISIBLE else View.GONE
            val cloudHistory =
                KeyValueStore.Keys.cloudHistoryKey(
                    AccountManager.session()?.user?.id ?: "",
                    viewModel.sessionId,
                )
            // Cloud history is loaded only once per session
            if (KeyValueStore.get(cloudHistory, true)) {
                // The flag is cleared right after this call without waiting for the load to
                // finish, so a load that fails is not tried again for this session.
                viewModel.loadCloudHistory()
                KeyValueStore.put(cloudHistory, false)
            }
            // Tab visibility is chosen once, from the current tab list; the content below is
            // attached either way.
            if (ChatTabRepository.tabs.value.isNotEmpty()) {
                binding.tabs.reveal()
            } else {
                binding.tabs.gone()
            }
            binding.tabs.setContent {
                AppTheme {
                    ChatTabs(this@ChatActivity)
                }
            }
        }

        // This check and the read-only check sit outside the blocked branch, so they also apply to
        // blocked sessions. Either check alone hides the input bar.
        if (ChatRouter.SessionRules.isSystemSession(viewModel.sessionId)) {
            binding.chatInput.visibility = View.GONE
            viewModel.onSystemSession()
        }

        if (ChatRouter.SessionRules.isReadOnly(viewModel.sessionId)) {
            binding.chatInput.visibility = View.GONE
        }

        val sessionId = viewModel.sessionId
        val onResend: (IMMessage) -> Unit =
            { message ->
                ConfirmDialog(
                    this,
                    getString(R.string.resend_msg_tip),
                    onConfirm = { resendMessage(message) },
                )
                    .show()
            }
        // The cast throws if the attachment is not an image, so the adapter must call this only
        // for image messages. Nothing opens when both the local path and the url are empty.
        val onImageClick: (IMMessage) -> Unit =
            { message ->
                val attachment = message.attachment as ImageAttachment
                if (!attachment.path.isNullOrEmpty() || !attachment.url.isNullOrEmpty()) {
                    when (message.status) {
                        // Messages not yet delivered open alone in the viewer, using their url and
                        // local file if present.
                        null, MsgStatusEnum.draft, MsgStatusEnum.sending, MsgStatusEnum.fail -> {
                            ImageViewerRouter.open(
                                this,
                                ImageViewerRouter.Args(
                                    url = attachment.url,
                                    file = attachment.path?.let { p -> File(p) },
                                ),
                            )
                        }
                        // Delivered messages open the session's image set at this message's uuid;
                        // any other status does nothing.
                        MsgStatusEnum.success, MsgStatusEnum.read, MsgStatusEnum.unread -> {
                            ChatRouter.openImages(this, message.sessionId, message.uuid)
                        }
                        else -> {}
                    }
                }
            }
        val onProjectAction: (String, String) -> Unit =
            { action, projectId ->
                when (action) {
                    "project_detail" -> {
                        ProjectDetailActivity.start(this, projectId)
                    }

                    "order_workstation" -> {
                        // The returned LiveData is observed with this activity's lifecycle, so
                        // every value it emits opens the workstation again.
                        viewModel.loadProjectOrder(projectId).observe(this) { order ->
                            openOrderWorkstation(projectId, order)
                        }
                    }

                    else -> {}
                }
            }

        val onClickQuestion: (String) -> Unit =
            { question ->
                sendTextMessage(question)
            }

        val onPriceNegotiationAccept: (String, NegotiationType, IMMessage) -> Unit =
            { negotiationId, negotiationType, clickedMessage ->
                when (negotiationType) {
                    // Only these two negotiation types react. After the accept completes, the
                    // clicked message is refreshed so its card shows the new state.
                    NegotiationType.SELLER_INCREASE, NegotiationType.BUYER_REDUCE -> {
                        acceptPriceNegotiation(negotiationId) {
                            refreshMessage(clickedMessage)
                        }
                    }

                    else -> {}
                }
            }

        val onPriceNegotiationReject: (String, NegotiationType, IMMessage) -> Unit =
            { negotiationId, negotiationType, clickedMessage ->
                when (negotiationType) {
                    // Same rule as accept: other negotiation types are ignored, and the clicked
                    // message is refreshed after the reject.
                    NegotiationType.SELLER_INCREASE, NegotiationType.BUYER_REDUCE -> {
                        rejectPriceNegotiation(negotiationId) {
                            refreshMessage(clickedMessage)
                        }
                    }

                    else -> {}
                }
            }

        val onClickEditPOrder: (PriceNegotiationMsgData, IMMessage) -> Unit =
            { m, msg ->
                editPriceNegotiation(m, msg)
            }

        // Despite the edit-style name, this slot forwards to cancelPriceNegotiation.
        val onClickEditNOrder: (PriceNegotiationMsgData, IMMessage) -> Unit =
            { m, msg ->
                cancelPriceNegotiation(m, msg)
            }

        val onProductDeadlineNegoReject: (ProductChangeDeadlineMsgData, IMMessage) -> Unit =
            { m, msg ->
                handleProductDeadlineChange(m, msg)
            }
        val onProjectDeadlineNegoReject: (ProjectChangeDeadlineMsgData, IMMessage) -> Unit =
            { m, msg ->
                handleProjectDeadlineChange(m, msg)
            }
        // Asks for confirmation with an empty body; revokeMessage runs only when the user
        // confirms.
        val onMessageAction: (IMMessage) -> Unit =
            { msg ->
                AlertDialogFragment(
                    title = AppContext.get().getString(R.string.msg_action_confirm_title),
                    content = "",
                    confirmText = AppContext.get().getString(R.string.confirm),
                    onConfirm = { revokeMessage(msg) },
                    cancelText = AppContext.get().getString(R.string.cancel),
                ).show(supportFragmentManager)
            }
        val onMemeClick: (MemeMsgData) -> Unit =
            { meme ->
                ImageViewerRouter.open(
                    hostActivity,
                    ImageViewerRouter.Args(
                        url = meme.url,
                        thumbUrl = meme.thumbUrl,
                    ),
                )
            }
        // Stores the message in the view model's selectedMessage, where other parts of the screen
        // can read it.
        val onSetMessage: (IMMessage) -> Unit =
            {
                viewModel.selectedMessage.value = it
            }
        // The keyboard is hidden and loading is shown before the lookup. Every branch then hides
        // loading, including the branch for an unknown uuid.
        val onClickMultiMsg: (String, String?) -> Unit =
            { uuid, path ->
                binding.root.hideKeyboard(true)
                showLoading()
                val message = findMessage(uuid)
                if (message == null) {
                    hideLoading()
                } else {
                    // A non-blank path that names an existing file opens as a file; any other
                    // non-blank path is passed to the viewer as a url. A blank or null path falls
                    // back to the message's own attachment.
                    if (!path.isNullOrBlank()) {
                        val file = File(path)
                        if (file.isFile) {
                            ImageViewerRouter.open(hostActivity, ImageViewerRouter.Args(file = file))
                        } else {
                            ImageViewerRouter.open(hostActivity, ImageViewerRouter.Args(url = path))
                        }
                    } else {
                        openMessageAttachment(message)
                    }
                    hideLoading()
                }
            }
        val onClickPin: (IMMessage) -> Unit = { m ->
            pinMessage(m)
        }
        val suspendPin: (IMMessage) -> Unit = { msg ->
            unpinMessage(msg)
        }
        val onLocate: (IMMessage) -> Unit = { m ->
            locateMessage(m)
        }
        val onOrderInfoClick: (OrderInfoForMsg) -> Unit = { info ->
            openOrderInfo(info)
        }

        // The arguments are positional and must stay in MessageAdapter's parameter order. One slot
        // gets a lambda that does nothing.
        messageAdapter =
            MessageAdapter(
                sessionId,
                onResend,
                onImageClick,
                onProjectAction,
                onClickQuestion,
                onPriceNegotiationAccept,
                onPriceNegotiationReject,
                onClickEditPOrder,
                onClickEditNOrder,
                onProductDeadlineNegoReject,
                onProjectDeadlineNegoReject,
                onMessageAction,
                onMemeClick,
                onSetMessage,
                onClickMultiMsg,
                onClickPin,
                { _: IMMessage -> },
                suspendPin,
                onLocate,
                onOrderInfoClick,
            )
        binding.messageList.apply {
            adapter = messageAdapter
            // Qualified with this@ChatActivity because, inside apply, a bare layoutManager would
            // name the RecyclerView's own property.
            layoutManager = this@ChatActivity.layoutManager
            setOnTouchListener { view, event ->
                onMessageListTouch(view, event)
            }
            n(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Reaching the top loads older messages
                        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            this@ChatActivity.layoutManager.z2() == 0
                        ) {
                            // History loading runs only after scrolling has stopped (IDLE), not on
                            // every frame.
                            loadMoreHistory()
                        }
                    }

                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int,
                    ) {
                        super.onScrolled(recyclerView, dx, dy)
                        val lastVisibleItem = this@ChatActivity.layoutManager.B2()
                        // The tip hides once the index reaches the last adapter position. With 20
                        // items, for example, that is index 19 or higher.
                        if (lastVisibleItem >= messageAdapter.itemCount - 1) {
                            binding.newMsgTip.gone()
                        }
                    }
                },
            )
        }

        // chatArgs() must not be null here, or the !! throws. The commission sender appears only
        // when a commission was passed in.
        if (chatArgs()!!.commission != null) {
            binding.commissionSenderLayout.setCommission(chatArgs()!!.commission)
            // Each send copies the seven commission fields into a new CommissionMessage.
            binding.commissionSenderLayout.setOnSendClicked { commission ->
                sendMsg(
                    message =
                        CommissionMessage(
                            CommissionMsgData(
                                CommissionMsgData.Commission(
                                    commission.id,
                                    commission.name,
                                    commission.minPrice,
                                    commission.maxPrice,
                                    commission.cover,
                                    commission.deadline,
                                    commission.negotiable,
                                ),
                            ),
                        ),
                )
            }
            binding.commissionSenderLayout.visible()
        }

        binding.back.setOnClick { onBackPressed() }

        // Writes the same key that the setup reads, so the tips stay hidden for this user and
        // session on later visits.
        binding.tradeTipsClose.setOnClick {
            binding.tradeTips.visibility = View.GONE
            val tradeTipsKey =
                KeyValueStore.Keys.tradeTipsKey(
                    AccountManager.session()?.user?.id ?: "",
                    viewModel.sessionId,
                )
            KeyValueStore.put(tradeTipsKey, false)
        }

        initScrollJumper()

        // The dialog is rebuilt on every click from the current moreMenuInfo, and the latest one
        // is kept in moreDialog.
        binding.more.setOnClick {
            moreDialog =
                createMoreDialog(
                    viewModel.moreMenuInfo(),
                    { openReport() },
                    { toggleBlock() },
                    { clearHistory() },
                    { openProfile() },
                )
            moreDialog?.show(supportFragmentManager)
        }

        binding.clipTipContainer.setContent {
            AppTheme {
                ClipTip(this@ChatActivity)
            }
        }

        // The IM status is read once here: LOGINED counts as connected, and any other status
        // counts as disconnected.
        if (ImManager.getInstance().authService().onlineStatus().value == StatusCode.LOGINED) {
            onImConnected()
        } else {
            onImDisconnected()
        }

        binding.chatInput.setContent {
            AppTheme {
                ChatInputBar(this@ChatActivity)
            }
        }

        // UI events are collected in uiScope and handled one at a time, in the order they are
        // emitted.
        uiScope().launch {
            viewModel.events.collect { event ->
                handleUiEvent(event)
            }
        }

        binding.editingBar.setContent {
            AppTheme {
                EditingBar(this@ChatActivity)
            }
        }

        binding.newMsgTip.setContent {
            AppTheme {
                NewMessageTip(this@ChatActivity)
            }
        }
    }
}
