package com.netease.huajia.im_chat_detail.ui

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import app.alert.AlertActivity
import app.chat.message.MessageSender2
import app.chat3.UploadTasksManager
import app.common.exhaustive
import app.im.download.IMDownloadManager
import app.calroria.actionButton
import app.nav.ArtworksPickingArgs
import app.nav.UnitArg
import app.pay3.PayChannel
import app.payment.PaymentStatusChecker
import app.repository2.LoginManager
import app.res.CommonStrings
import resource.Resource
import resource.ResourceStatus
import app.route.ArtworkStrings
import app.route.PinMessageRoutes
import app.tracking.EventTracker
import app.common.showToast
import app.util2.AppContext
import chat.audit.ChatViewModel
import chatdetail.databinding.ChatBinding
import chatdetail.res.StringRes
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.orders_base.model.StatusResponse
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.recall.MsgRepository
import kotlinx.coroutines.flow.update

class ChatActivity : AlertActivity() {
    private lateinit var binding: ChatBinding
    private val filePicker by getMediaSelector()
    private lateinit var mediaLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private val sessionViewModel by getInviteLazy()
    private val callbackLazy by getReviewLazy()
    private lateinit var negotiationLauncher: ActivityResultLauncher<PinMessageRoutes.PinMessageListArgs>
    private lateinit var routeLauncher: ActivityResultLauncher<ChatRouter.IMUserSettingLaunchArgs>
    private lateinit var commonReplyLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var cameraLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var galleryLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var cameraLauncher2: ActivityResultLauncher<UnitArg>
    private lateinit var messageAdapter: MessageAdapter
    private val chatViewModel: ChatViewModel by this.getChatViewModel()
    private var isFirstLoad: Boolean = false
    private var pendingMessage: IMMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without route arguments there is no chat target, so the screen closes before anything is
        // inflated or registered.
        val route = getRouteLazy() ?: run {
            finish()
            return
        }
        val token = LoginManager.session?.yunxin?.token
        // Unlike the missing-route and not-ready branches, this returns without finish(), so the
        // activity stays open with no content view set.
        if (token == null) {
            showToast(getString(ArtworkStrings.imLoginRequired))
            return
        }
        val friendToken = route.contactId
        if (friendToken.isNullOrBlank()) {
            showToast(AppContext.instance.appContext.getString(CommonStrings.invalidChatTarget))
            return
        }
        // The IM sender must be ready before any launcher or observer is set up; otherwise the
        // activity closes, so onDestroy's observer removal runs only for observers that were never
        // added.
        if (!MessageSender2.isReady()) {
            showToast(getString(StringRes.imServiceNotReady))
            finish()
            return
        }
        this.binding = ChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // registerForActivityResult must be called before the activity reaches STARTED, so every
        // launcher is registered here in onCreate rather than on first use.
        mediaLauncher = registerForActivityResult(
            getObserverLazy(),
            getObserverLazy()
        )

        negotiationLauncher = registerForActivityResult(
            getReplyHandler(),
            getReplyHandler()
        )

        routeLauncher = registerForActivityResult(
            getMenuHandler(),
            getMenuHandler()
        )

        commonReplyLauncher = registerForActivityResult(
            getListenerLazy(),
            getListenerLazy()
        )

        cameraLauncher = registerForActivityResult(
            getInputHandler(),
            getInputHandler()
        )

        galleryLauncher = registerForActivityResult(
            getScrollHandler(),
            getScrollHandler()
        )

        cameraLauncher2 = registerForActivityResult(
            getCallbackLazy(),
            getCallbackLazy()
        )
        filePicker.registerLaunchers(this)
        sessionViewModel.registerLaunchers(this)
        callbackLazy.registerLaunchers(this)
        // Each observer added here is removed in onDestroy with the same getter, so both calls
        // must yield the same instance for removal to match.
        UploadTasksManager.addObserver(getStateLazy())
        IMDownloadManager.addObserver(getOrderLazy())
        this.chatViewModel.setChatAccount(friendToken)
        this.chatViewModel.setChatSource(route.commission)
        // The input starts from the draft saved for this contact; onPause writes it back or
        // removes it.
        this.chatViewModel.getInputState().value = TextFieldValue(
            text = MsgRepository.getSessionDraft(friendToken)
        )
        this.chatViewModel.setRouteType(route.autoReplyType)
        this.chatViewModel.getTitleText().value = route.note
        // Route values take precedence, but a null avatar frame or VIP status from the route keeps
        // the value already in state. If the state has no user yet, user stays null and only the
        // bubble skin is set.
        this.chatViewModel.getUserState().update {
            it.copy(user = it.user?.copy(
                avatarFrame = route.contactAvatarFrame
                    ?: it.user?.avatarFrame,
                vipStatus = route.vipStatus ?: it.user?.vipStatus,
            ), bubbleSkin = route.receivedMsgBubbleSkin)
        }
        this.chatViewModel.getDecorationState().update {
            // The sender side always gets a user, falling back to BasicUser.default, with the
            // avatar frame taken from the logged-in account's extras.
            it.copy(
                user = (it.user ?: BasicUser.default).copy(
                    avatarFrame = LoginManager.getUserExtras()?.avatarFrame,
                ), bubbleSkin = route.sentMsgBubbleSkin
            )
        }
        this.chatViewModel.getErrorText().value = route.chatSkinWebUrl
        initView()
        addObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgRepository.clearMessageObserver()
        UploadTasksManager.removeObserver(getStateLazy())
        IMDownloadManager.removeObserver(getOrderLazy())
    }

    override fun onPause() {
        super.onPause()
        val draft = this.chatViewModel.getInputState().value
        // An empty input removes any stored draft right away. Non-empty text is stored only when
        // the activity is finishing, so ordinary pauses leave the stored draft unchanged.
        if (draft.text.isEmpty()) {
            MsgRepository.removeSessionDraft(this.chatViewModel.getChatAccount())
        } else {
            if (!this.isFinishing) {return}
            val text = draft.text
            MsgRepository.putSessionDraft(this.chatViewModel.getChatAccount(), text)
        }
    }

    override fun onResume() {
        super.onResume()
        // While an Alipay payment is pending, session observation is skipped on resume;
        // handleRequestState clears the pay type once payment is confirmed.
        if (this.chatViewModel.getPayMethodType().value == PayChannel.ALIPAY) {
            return
        }
        this.observeChatSession()
    }

    override fun onReturnedToForeground() {
        super.onReturnedToForeground()
        this.chatViewModel.checkAndHandleSessionStatus {
            handleCheckRemoveSession(it)
        }
    }

    private fun observeDeadline(deadlineId: String, message: IMMessage? = null) {
        this.chatViewModel.fetchProductDeadline(deadlineId)
            .observe(this) { result ->
                onDeadlineResult(message, result)
            }
    }

    companion object {
        private fun handleRequestState(activity: ChatActivity, result: Resource<Any?>) {
            when (result.status) {
                ResourceStatus.SUCCESS -> {
                    // checkPaid returns a nullable Boolean: true means paid, false leaves the
                    // state as is, and null means the status could not be decided, which shows the
                    // same dialog as an ERROR result. In every SUCCESS case the loading flag is
                    // cleared afterwards.
                    when (PaymentStatusChecker.checkPaid(result.data!! as StatusResponse)) {
                        true -> {
                            EventTracker.logPaymentSuccess(activity)
                            activity.chatViewModel.getDisplayName().value = null
                            // 清除支付类型
                            activity.chatViewModel.getPayMethodType().value = null
                            activity.dismissProgressDialog()
                        }

                        false -> {}
                        null -> activity.showDeadlineDialog()
                    }.exhaustive
                    activity.chatViewModel.getLoadingState().value = false
                }

                ResourceStatus.LOADING -> {
                    activity.chatViewModel.getLoadingState().value = true
                }

                ResourceStatus.ERROR -> {
                    activity.showDeadlineDialog()
                    activity.chatViewModel.getLoadingState().value = false
                }
            }
        }

        private fun onPriceNegotiationClick(
            activity: ChatActivity,
            messageData: PriceNegotiationMsgData,
            clickedMessage: IMMessage
        ) {
            activity.observePriceNegotiation(messageData, clickedMessage)
        }

        @Composable
        private fun composeContent(activity: ChatActivity) {
            // The click lambda is remembered per activity so recomposition does not create a new
            // callback each time.
            actionButton(action = remember(activity) {
                {
                    activity.hideNewMessageHint()
                }
            })
        }

        private fun appendMessage(activity: ChatActivity, message: IMMessage) {
            activity.messageAdapter.addMessage(message)
        }
    }
}
