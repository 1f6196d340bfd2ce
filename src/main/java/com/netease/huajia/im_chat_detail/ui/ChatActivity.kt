/*
 * Runs a one-to-one IM chat screen. onCreate checks the route, the IM token, the target account
 * and sender readiness. It then registers result launchers and pickers, seeds ChatViewModel from
 * the route, and calls initView, addObservers and initData in that order, because the observers
 * write into the MessageAdapter that initView creates. Incoming, historical and sent messages all
 * pass through toChatItems, which picks a row type and side by whether the sender is the chat
 * partner. Sends append a row at once and update it through status callbacks. Payment and
 * negotiation requests toggle the shared isLoading flag and keep payingBillId and
 * selectedPayMethodType so that onResume can re-check a pending bill.
 */
package com.netease.huajia.im_chat_detail.ui

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import app.alert.AlertActivity
import app.chat.message.MessageSender2
import app.chat3.UploadTasksManager
import app.util.exhaustive
import app.im.download.IMDownloadTasksManager
import app.calroria.actionButton
import app.nav.ArtworksPickingArgs
import app.nav.UnitArg
import app.pay3.PayChannel
import app.payment.PaymentStatusChecker
import app.repository2.LoginManager
import resource.Resource
import resource.ResourceStatus
import app.route.ArtworkStrings
import app.route.PinMessageRoutes
import app.tracking.EventTracker
import app.common.showToast
import app.util2.AppContext
import chat.audit.ChatViewModel
import chatdetail.databinding.ChatBinding
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.orders_base.model.StatusResponse
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.recall.MsgRepository
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.first

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.customattachment.CustomAttachment
import app.chat3.ChatTipStore
import com.netease.huajia.im.model.IMDecorationInfoListPayload
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import coreui.CoreActivity
import download.FileDownloader
import ui.util.setOnDebouncedClick
import app.media3.FileType
import app.media3.FileUtils
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.launch
import app.media2.LocalMedia
import im.emoji.MemeItem
import im.emoji.MemePreferences
import notice.NoticeRepository
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.netease.huajia.R as ChatR
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.UnknownMessage
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as ImBaseR
import app.chatdetail.NegotiationPayFailureDialog
import pay.ui.SelectedPayMethod
import app.config2.UserPermissions
import resource.Status
import app.calroria.buildImHighlightAnnotatedString
import app.theme.AppTheme
import app.text2.UserName
import app.dialog.BasicAlertDialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.cache.IMRepository
import com.netease.huajia.ui.work.edit.FunctionObserver
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import im.init.NimInitializerHolder
import app.repository2.EventBus
import androidx.compose.runtime.LaunchedEffect
import app.chatdetail.ChatMyCharacterSettingDialog

import chat.emoji.reply.CommonReplyPanel
import chat.emoji.reply.UpdateCommonReplyDialog
import chatinput.ChatInputBar
import chatinput.InputMorePanels
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.getDownloadUri
import com.netease.huajia.im_base.model.custommsg.getUploadUri
import composable.dialog.PhotoPickingMethodSelectorDialog
import app.route.CreateElbeTroNavigator
import chat.inputmore.InputMoreKey
import chat.inputmore.InputMoreModule

import app.pay3.PayChannel as PayMethodType
import app.pay2.PayProvider
import app.nav.getAppLinkHelper
import androidx.compose.runtime.State
import app.chatdetail.CharacterCardSendConfirmDialog
import com.netease.huajia.R
import chatwidget.ChatTipsBar
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.im_base.model.emoji.MemeEmojiType
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import config.AppConfig
import com.netease.huajia.R as CR
import app.dialog.showLoadingDialog
import app.gift.dialog.GiftDetailDialogBlock
import app.status2.PeriodStatus
import chatmessage.ChatMessageInfo
import chatmessage.MessageType
import app.pay2.BalanceChecker
import app.nav.dispatchUri
import androidx.compose.material.ContentAlpha
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import im.customattachment.hasDraftContent
import app.chatdetail.ChatComposableSingletons
import com.netease.huajia.im_base.model.custommsg.MemeMessage
import com.netease.huajia.im_base.model.custommsg.getFileType
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.huajia.R as MemeR
import app.media2.MediaManagement as MediaSelection
import im.emoji.toMemeItemHJ
import app.negotiation.pay.PriceNegotiationPayDialog
import negotiation.NegotiationStatus
import app.media.picker.AppMediaPicker

import app.upload.UploadStorageRepository
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import app.im.loginfailure.NimLoginFailureLayout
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
import com.netease.huajia.im_base.model.custommsg.DemandTableMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderTipMessage
import com.netease.huajia.im_base.model.custommsg.GiftAssistantMessage
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_base.model.custommsg.GiftTipMessage
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMessage
import com.netease.huajia.im_base.model.custommsg.NotificationMessage
import com.netease.huajia.im_base.model.custommsg.OrderMessage
import com.netease.huajia.im_base.model.custommsg.OvsProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.PinMessage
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
import com.netease.huajia.products.model.UserProduct
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import app.im.ChatConfig as ImModule
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import app.route.OrderReviewNavigator
import androidx.compose.runtime.mutableIntStateOf
import ordertype.OrderType
import ordertype.TargetType
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMsgData
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import utils.pxToDp
import com.netease.huajia.core.model.user.Session
import app.nav.ActivityNavigator
import androidx.compose.foundation.background
import app.orders.review.ReviewUserType as ReviewType
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.repository2.ConfigRepository as AccountStatus
import com.netease.huajia.im_base.model.custommsg.MemeMsgData
import com.netease.huajia.im_chat_detail.model.ProjectUserTypeResp
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum

import media.download.FileUploadUtil
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.UUID
import im.customattachment.AmountChangeType as NegotiationType
import app.media.picker.AppMediaPicker as MediaPicker
import app.route.ImageViewerLauncher as ImageViewer
import app.route.ProjectDetailLauncher
import app.route.StationDetailNavigator
import app.storage2.CacheDirectory as CacheDir
import app.watermark.PickImageWatermarkSettings

/**
 * Many private helpers below take a ChatActivity parameter even though they are members. Each
 * caller in this class passes this, so inside them activity and this are the same object.
 */
class ChatActivity : AlertActivity() {
    /**
     * Set only after every early-exit check in onCreate has passed, so code that reads it must run
     * from initView onward.
     */
    private lateinit var binding: ChatBinding
    private lateinit var mediaLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    /**
     * Registered in onCreate, with the lazily built ResultCallback serving as both contract and
     * result callback. Internal visibility lets other code in the module launch it.
     */
    internal lateinit var negotiationLauncher: ActivityResultLauncher<PinMessageRoutes.PinMessageListArgs>
    private lateinit var routeLauncher: ActivityResultLauncher<ChatRouter.IMUserSettingLaunchArgs>
    private lateinit var commonReplyLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var cameraLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var galleryLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var cameraLauncher2: ActivityResultLauncher<UnitArg>
    /**
     * Created in initView. Every send, load and observer path writes rows through it, so nothing
     * that touches it may run before initView.
     */
    internal lateinit var messageAdapter: MessageAdapter
    private var isFirstLoad: Boolean = false
    /**
     * Holds the message whose file prepareFileDownload last started downloading; each new download
     * overwrites it.
     */
    private var pendingMessage: IMMessage? = null
    val chatViewModel: ChatViewModel by viewModels()
    /**
     * Built with the activity as context at construction. It is shared by the scroll listener,
     * onNewMessages, scrollToMessage and loadNewerMessages to read and set the visible position.
     */
    private val layoutManager = LinearLayoutManager(this)
    /**
     * Built on first use, which happens in prepareFileDownload.
     */
    private val fileDownloader by lazy {
        // A downloaded chat file opens as the file dialog's open action does.
        FileDownloader(this) { uri -> FileUtils.openUri(this, uri) }
    }
    /**
     * Read only from onCreate on the main thread, so the lazy takes no lock. The same
     * ResultCallback instance is passed as both the contract and the callback for
     * negotiationLauncher.
     */
    private val callbackLazy by lazy(mode = LazyThreadSafetyMode.NONE) {
        ResultCallback(this)
    }
    /**
     * Lazy, so the instance added to UploadTasksManager in onCreate is the same one removed in
     * onDestroy. The download observer below follows the same pairing with IMDownloadTasksManager.
     */
    private val uploadObserver by lazy { FileUploadObserver(this) }
    private val downloadObserver by lazy { ChatDownloadObserver(this) }
    private lateinit var actionLauncher: ActivityResultLauncher<UnitArg>
    private var stateFlag: Boolean = false
    private var negotiationPayFailureDialog: NegotiationPayFailureDialog? = null
    private var currentMessage: IMMessage? = null
    /**
     * Shares the lifecycle coroutine scope's context, including its job, so coroutines started
     * here end when that scope is cancelled as the activity is destroyed.
     */
    internal val uiScope by lazy { CoroutineScope(lifecycle.coroutineScope.coroutineContext) }
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private lateinit var productSenderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var projectSenderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var collectionFolderSenderLauncher: ActivityResultLauncher<UnitArg>
    /**
     * Each picked selection that has a local file path becomes its own media message through
     * sendMediaMessage. Selections without local media or without a path are skipped. Its
     * launchers are registered in onCreate.
     */
    private val sessionViewModel: AppMediaPicker by lazy {
        AppMediaPicker(this, { mediaManagements: List<MediaSelection> ->
            for (selection in mediaManagements) {
                selection.localMedia?.filePath?.let { sendMediaMessage(it) }
            }
        })
    }
    private lateinit var userSettingLauncher: ActivityResultLauncher<ChatRouter.IMUserSettingLaunchArgs>
    /**
     * Parsed lazily from the launching intent. A null result makes onCreate finish before anything
     * else runs.
     */
    private val routeArgs: ChatRouter.ChatArg? by lazy {
        ActivityNavigator.getArgs<ChatRouter.ChatArg>(intent)
    }

    private lateinit var artworksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private lateinit var orderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var projectLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var deadlineLauncher: ActivityResultLauncher<UnitArg>
    /**
     * Both pickers are built on first access, which is their registerLaunchers call in onCreate.
     * Files picked through the first go to onFilesPicked; photos and videos picked through the
     * second go to onMediaPicked.
     */
    private val filePicker by lazy { createFilePicker() }
    private val mediaPicker by lazy { createMediaPicker() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without route arguments there is no chat partner, so the activity closes at once.
        val route = routeArgs ?: run {
            finish()
            return
        }
        // The IM token comes from the logged-in session's yunxin credentials. It is null when
        // there is no session, no yunxin data or no token.
        val token = LoginManager.session?.yunxin?.token
        // Like the missing-route and not-ready branches, this closes the screen before anything is
        // inflated or registered.
        if (token == null) {
            toast(getString(ChatR.string.im_login_required))
            finish()
            return
        }
        // The partner's account. A null, empty or whitespace-only value closes the screen; a valid
        // one becomes chatViewModel.chatAccount for the rest of the activity.
        val friendToken = route.contactId
        if (friendToken.isNullOrBlank()) {
            toast(AppContext.instance.appContext.getString(ChatR.string.invalid_chat_target))
            finish()
            return
        }
        // The message sender must already be ready. This is checked once here; later paths such as
        // loadMessageMedia check it again themselves.
        if (!MessageSender2.isReady()) {
            toast(getString(ChatR.string.im_service_not_ready))
            finish()
            return
        }
        this.binding = ChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each callback object serves as both contract and result handler. All launchers are
        // registered here in onCreate, before the activity starts, as the Activity Result API
        // requires.
        val worksPicking = WorksPickingCallback(this)
        worksPickingLauncher = registerForActivityResult(worksPicking, worksPicking)

        negotiationLauncher = registerForActivityResult(
            callbackLazy,
            callbackLazy
        )

        val userSetting = UserSettingCallback(this)
        userSettingLauncher = registerForActivityResult(userSetting, userSetting)

        val commonReply = CommonReplyCallback(this)
        commonReplyLauncher = registerForActivityResult(commonReply, commonReply)

        val productSender = UserProductCallback(this)
        productSenderLauncher = registerForActivityResult(productSender, productSender)

        val projectSender = CommissionInvitationCallback(this)
        projectSenderLauncher = registerForActivityResult(projectSender, projectSender)

        val collectionFolderSender = CollectionFolderCallback(this)
        collectionFolderSenderLauncher = registerForActivityResult(collectionFolderSender, collectionFolderSender)
        filePicker.registerLaunchers(this)
        sessionViewModel.registerLaunchers(this)
        mediaPicker.registerLaunchers(this)
        // Upload and download progress observers are added here and removed in onDestroy, so they
        // live exactly as long as this activity.
        UploadTasksManager.addObserver(uploadObserver)
        IMDownloadTasksManager.addObserver(downloadObserver)
        // chatAccount must be set before initView, which reads it for the system-account check,
        // the adapter, the tips store and the bottom bar.
        this.chatViewModel.chatAccount = friendToken
        this.chatViewModel.chatSource = route.commission
        // Restores the draft that onPause saved for this partner on an earlier visit.
        this.chatViewModel.chatNote.value = TextFieldValue(
            text = MsgRepository.getSessionDraft(friendToken)
        )
        this.chatViewModel.routeType = route.autoReplyType
        // The route's note is the first title. The chat note cache collector in addObservers
        // replaces it whenever a note for this account arrives.
        this.chatViewModel.titleText.value = route.note
        // Route values win where given; otherwise the values the flow already holds are kept. A
        // null user stays null, because copy is only called on an existing user. The received
        // bubble skin is always replaced, even by null.
        this.chatViewModel.userFlow.update {
            it.copy(user = it.user?.copy(
                avatarFrame = route.contactAvatarFrame
                    ?: it.user?.avatarFrame,
                vipStatus = route.vipStatus ?: it.user?.vipStatus,
            ), bubbleSkinData = route.receivedMsgBubbleSkin)
        }
        this.chatViewModel.ownerFlow.update {
            // The sender side always gets a user, falling back to BasicUser(), with the
            // avatar frame taken from the logged-in account's extras.
            it.copy(
                user = (it.user ?: BasicUser()).copy(
                    avatarFrame = LoginManager.userExtras?.avatarFrame,
                ), bubbleSkinData = route.sentMsgBubbleSkin
            )
        }
        // The route's skin URL becomes the chat background the view model exposes.
        this.chatViewModel.chatBackground.value = route.chatSkinWebUrl
        // Order matters here. initView builds the adapter and layout, addObservers attaches
        // collectors that write into that adapter, and initData then starts the view model work
        // whose results those collectors receive.
        initView()
        addObservers()
        initData()
    }


    /**
     * Undoes the message observer set in addObservers and the two task observers added in
     * onCreate. Coroutines in uiScope and lifecycleScope end with the lifecycle on their own.
     */
    override fun onDestroy() {
        super.onDestroy()
        MsgRepository.clearMessageObserver()
        UploadTasksManager.removeObserver(uploadObserver)
        IMDownloadTasksManager.removeObserver(downloadObserver)
    }

    /**
     * An empty input deletes the stored draft on every pause. A non-empty input is saved only when
     * the activity is finishing, so a pause for the camera, a picker or another screen leaves the
     * stored draft unchanged. Example: typing "hi" and then pressing back stores "hi", which
     * onCreate restores on the next visit.
     */
    override fun onPause() {
        super.onPause()
        val draft = this.chatViewModel.chatNote.value
        if (draft.text.isEmpty()) {
            MsgRepository.removeSessionDraft(this.chatViewModel.chatAccount)
        } else {
            if (!this.isFinishing) {return}
            val text = draft.text
            MsgRepository.putSessionDraft(this.chatViewModel.chatAccount, text)
        }
    }

    /**
     * Each resume re-checks a pending bill through observeChatSession, except when Alipay is the
     * chosen method. In that case payBill has given the Alipay payment its own completion
     * callback, which calls refreshAfterPayment.
     */
    override fun onResume() {
        super.onResume()
        if (this.chatViewModel.selectedPayMethodType.value == PayChannel.ALIPAY) {
            return
        }
        this.observeChatSession()
    }

    /**
     * Coming back to the foreground re-runs the session-removal check, so a session removed in the
     * meantime hides the input and shows the tip.
     */
    override fun onReturnedToForeground() {
        super.onReturnedToForeground()
        this.chatViewModel.checkAndHandleSessionStatus {
            handleRemoveSessionCheck(it)
        }
    }

    /**
     * Used by the second button of the product deadline dialog. Each call adds a fresh LiveData
     * observer bound to this activity, and every state is passed on to handleDeadlineResult.
     */
    private fun observeDeadline(deadlineId: String, message: IMMessage) {
        this.chatViewModel.fetchProductDeadline(deadlineId)
            .observe(this) { result ->
                onDeadlineResult(this, message, result)
            }
    }

    /**
     * The touch listener on the list never calls performClick, which is what the lint suppression
     * covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.topBar.setContent { TitleContent(this) }
        // System accounts get no settings button, an official tag, and neither the tips bar nor
        // the notice bar; updateBottomBarVisibility also hides their input.
        if (ChatRouter.SpecialAccountChecker.isSystemAccount(chatViewModel.chatAccount)) {
            binding.more.visibility = View.INVISIBLE
            binding.officialTag.visibility = View.VISIBLE
        } else {
            // Tips are stored per pair of signed-in uid and partner account. With no signed-in
            // user, the uid falls back to an empty string.
            val userId = LoginManager.session?.user?.uid ?: ""
            binding.topNotice.visibility =
                if (ChatTipStore.shouldShowTips(userId, chatViewModel.chatAccount)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            binding.topNotice.setContent { composeTipsBar(this) }
            // The notice bar's visibility is decided once here from the current notices value; its
            // content is composed either way.
            if (NoticeRepository.notices().value.isNotEmpty()) {
                binding.noticeBar.visibility = View.VISIBLE
            } else {
                binding.noticeBar.visibility = View.GONE
            }
            binding.noticeBar.setContent { NoticeBar() }
        }
        updateBottomBarVisibility(true)
        // Each lambda maps a row action to a method of this activity. The quote lambda looks the
        // quoted message up by uuid and scrolls only when it is found; findMessageByUuid shows a
        // toast otherwise.
        messageAdapter = MessageAdapter(
            chatViewModel.chatAccount,
            chatViewModel.translatorState,
            { message -> onResendClick(message) },
            { message -> onImageMessageClicked(message) },
            { action, projectId -> onProjectActionClicked(action, projectId) },
            { question -> onQuestionClicked(question) },
            { negotiationId, negotiationType, clickedMessage ->
                onNegotiationAgreeClicked(negotiationId, negotiationType, clickedMessage)
            },
            { negotiationId, negotiationType, clickedMessage ->
                onNegotiationRejectClicked(negotiationId, negotiationType, clickedMessage)
            },
            { data, message -> onPriceNegotiationClicked(data, message) },
            { data, message -> onPriceNegotiationClick(this, data, message) },
            { data, clickedMessage -> onChangeDeadlineClicked(data, clickedMessage) },
            { data, clickedMessage -> onProjectChangeDeadlineClicked(data, clickedMessage) },
            { message -> onRevokeClicked(message) },
            { meme -> onMemeClicked(meme) },
            { message -> onReplyClicked(message) },
            { _, quotedUuid -> findMessageByUuid(quotedUuid)?.let { scrollToMessage(it) } },
            { message -> requestPinMessage(message) },
            { message -> onPinClick(message) },
            { message -> uiScope.launch { initView20Coroutine(message) } },
            { message -> chatViewModel.translatorState.clearTranslation(message) },
            { message -> saveMemeFromMessage(message) },
            { message -> handleFileMessageClick(message) },
            { message -> openDrawDraftDetail(message) },
            { orderInfo, ovs -> onOrderReviewClick(orderInfo, ovs) },
            { message -> onMessageSelected(message) },
            { message -> markGiftReceived(message) },
            { giftId, message -> uiScope.launch { initView28Coroutine(giftId, message) } },
        )
        val messageList = binding.messageList
        // With no item animator, inserts, removals and in-place row updates appear at once.
        messageList.itemAnimator = null
        messageList.adapter = messageAdapter
        messageList.layoutManager = layoutManager
        // Any touch on the list closes the input panels and the keyboard. Returning false leaves
        // the event to the list, so it still scrolls.
        messageList.setOnTouchListener { _, _ -> hideAllPanels(); false }
        messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // reaching the top of the list loads older messages
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadMessageMedia()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                // Reaching the last row hides the new-message tip. For an empty list, itemCount -
                // 1 is -1 and findLastVisibleItemPosition returns -1, so the tip hides then too.
                if (lastPosition >= messageAdapter.itemCount - 1) {
                    binding.newMessageTip.visibility = View.GONE
                }
            }
        })
        binding.back.setOnDebouncedClick { finish() }
        chatViewModel.loadUserBasicInfo()
        binding.more.setOnDebouncedClick { openUserSetting() }
        binding.loginStatus.setContent { LoginFailureContent() }
        // The list is shown only if the IM is already logged in. Otherwise the logged-out content
        // waits for login in awaitMessages.
        if (NimInitializerHolder.getInstance().auth.statusFlow.value == StatusCode.LOGINED) {
            showMessageList()
        } else {
            showLoggedOutContent()
        }
        // The chat config's tab row (pins, files, pictures, drafts, ...) sits over the input.
        binding.inputBar.setContent { Column { ChatTabBar(); ChatInputArea() } }
        // Toasts from the view model are collected for the activity's lifetime and shown through
        // ToastCollector.
        uiScope.launch {
            chatViewModel.toastEvents.collect(ToastCollector(this@ChatActivity))
        }
        binding.newMessageTip.setContent { composeContent(this) }
        binding.overlay.setContent { composeMainContent(this) }
    }

    /**
     * Unlike onNewMessages, which scrolls only when the list already shows its end, this always
     * scrolls to the newest row after appending.
     */
    private fun addMessageAndRefresh(activity: ChatActivity, message: IMMessage) {
        activity.messageAdapter.appendMessages(
            activity.toChatItems(listOf(message))
        )
        activity.scrollToBottom()
    }

    /**
     * Sends one exported draw draft: the draft file as a ZIP upload and its cover as a second
     * media with no file type. An empty or null uriString yields no original uri.
     */
    private fun sendFileMessage(
        activity: ChatActivity,
        huajiaFile: File,
        coverFile: File,
        name: String,
        uriString: String?,
    ) {
        val uri = if (!uriString.isNullOrEmpty()) Uri.parse(uriString) else null
        UploadTasksManager.uploadFileAndSendDrawDraftMessage(
            activity.chatViewModel.chatAccount,
            LocalMedia(huajiaFile.absolutePath, name, huajiaFile.length(), FileType.ZIP, originalUri = uri),
            LocalMedia(coverFile.absolutePath, coverFile.name, coverFile.length(), null, originalUri = null),
        )
    }

    /**
     * Only file messages whose data has a URL open the detail dialog; any other message, or
     * missing dialog args, returns silently. The dialog's first action downloads the file, and the
     * second opens a local copy that was already saved or uploaded.
     */
    private fun handleFileMessageClick(message: IMMessage) {
        val customAttachment = message.attachment as? CustomAttachment ?: return
        val fileMessage = customAttachment.msg as? FileMessage ?: return
        val data = fileMessage.data ?: return
        if (!data.hasUrl()) return

        val fileInfo = ChatFileDetailDialog.ChatFileDetailDialogArgs.fromMessage(message, chatViewModel.chatAccount) ?: return

        ChatFileDetailDialog.create(
            supportFragmentManager,
            fileInfo,
            {
                prepareFileDownload(data, this, message)
            },
            {
                openLocalFile(this, it)
            },
        )
    }

    /**
     * The requested visibility applies only to ordinary partners. For a system account, the bar
     * stays gone even when visible is true.
     */
    private fun updateBottomBarVisibility(visible: Boolean) {
        binding.bottomBar.visibility =
            if (visible && !ChatRouter.SpecialAccountChecker.isSystemAccount(chatViewModel.chatAccount)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * LOADING shows the loading dialog. SUCCESS shows the server's tip and, when a deadline status
     * is returned, rebuilds the row from updateDeadlineMessage. ERROR shows the error message.
     * Both final states clear isLoading.
     */
    private fun handleDeadlineResult(
        message: IMMessage,
        result: Resource<DeadlinePayload>,
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                chatViewModel.isLoading.value = true
            }

            ResourceStatus.SUCCESS -> {
                toast(result.data?.tip)
                chatViewModel.isLoading.value = false
                val deadlineId = result.data!!.deadlineStatus ?: return
                messageAdapter.updateMessage(chatViewModel.updateDeadlineMessage(message, deadlineId))
            }

            ResourceStatus.ERROR -> {
                toast(result.message)
                chatViewModel.isLoading.value = false
            }
        }
    }

    /**
     * A quoted message waiting in handledMessage turns the send into a quote reply; otherwise the
     * input text is sent as plain text. In both cases the input is emptied only after the send
     * call.
     */
    private fun sendPendingInput(activity: ChatActivity) {
        val previewData = activity.chatViewModel.handledMessage.value
        if (previewData == null) {
            activity.sendTextMessage(activity.chatViewModel.chatNote.value.text)
        } else {
            activity.sendQuoteReply(previewData)
        }
        activity.chatViewModel.chatNote.value = TextFieldValue()
    }

    /**
     * Pins a message on the server. The result drives the loading dialog and a success or error
     * toast in onPinResult.
     */
    private fun requestPinMessage(message: IMMessage) {
        chatViewModel.pinMsg(message).observe(this) { result ->
            onPinResult(result)
        }
    }

    /**
     * A file without a name is not downloaded. The clicked message is remembered in
     * pendingMessage, and a null URL is passed on as an empty string.
     */
    private fun prepareFileDownload(
        data: FileMsgData,
        activity: ChatActivity,
        message: IMMessage,
    ) {
        val fileName = data.name
        if (fileName.isNullOrEmpty()) return
        activity.pendingMessage = message
        activity.fileDownloader.download(data.url ?: "", data.name!!)
    }

    /**
     * Whenever decoration info arrives, the current extras of both sides are pushed to the
     * adapter, so avatar frames and bubble skins are redrawn from the flows.
     */
    private fun refreshDecorations(payload: IMDecorationInfoListPayload) {
        messageAdapter.updateUserExtras(
            chatViewModel.userFlow.value,
            chatViewModel.ownerFlow.value
        )
    }

    /**
     * Mirrors handleDeadlineResult for project deadlines, rebuilding the row through
     * updateProjectDeadlineMessage.
     */
    private fun handleProjectDeadlineResult(
        message: IMMessage,
        result: Resource<ProjectDeadlinePayload>,
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                chatViewModel.isLoading.value = true
            }

            ResourceStatus.SUCCESS -> {
                toast(result.data?.tip)
                chatViewModel.isLoading.value = false
                val deadlineId = result.data!!.deadlineStatus ?: return
                messageAdapter.updateMessage(chatViewModel.updateProjectDeadlineMessage(message, deadlineId))
            }

            ResourceStatus.ERROR -> {
                toast(result.message)
                chatViewModel.isLoading.value = false
            }
        }
    }

    /**
     * The VIP gate runs first. A locked meme opens the lock dialog and is neither recorded as
     * recent nor sent.
     */
    private fun onMemeSelected(meme: MemeItem) {
        if (handleMemeClick(meme)) {
            return
        }
        if (meme is MemeItemHJ) {
            val memeId = meme.id
            if (memeId != null) {
                // keeps the 10 most recently used memes, newest first
                val recentIds = MemePreferences.recentUsedIds?.toMutableList() ?: ArrayList<Int>()
                // Example: recent ids [3, 7, 5] become [7, 3, 5] when 7 is picked. A new id goes
                // to the front and the list is then cut to at most ten.
                recentIds.removeAll { it == memeId }
                recentIds.add(0, memeId)
                MemePreferences.recentUsedIds = recentIds.subList(0, min(recentIds.size, 10))
            }
        }
        sendMemeItem(meme)
    }

    // The row's cancel pin: the message leaves the pin list; only a refusal is told.
    private fun onPinClick(message: IMMessage) {
        chatViewModel.unpinMsg(message).observe(this) { result ->
            chatViewModel.isLoading.value = result.status == ResourceStatus.LOADING
            if (result.status == ResourceStatus.ERROR) toast(result.message)
        }
    }

    /**
     * Used for pin requests. The success toast is fixed text, while errors show the server
     * message.
     */
    private fun onPinResult(result: Resource<*>) {

        when (result.status) {
            ResourceStatus.LOADING -> {
                chatViewModel.isLoading.value = true
            }

            ResourceStatus.SUCCESS -> {
                toast("操作成功，已将消息添加到 Pin 列表")
                chatViewModel.isLoading.value = false
            }

            ResourceStatus.ERROR -> {
                toast(result.message)
                chatViewModel.isLoading.value = false
            }
        }
    }

    /**
     * A saved download opens from its save uri and a local upload from its picker uri; any other
     * result type shows the open-failed toast.
     */
    private fun openLocalFile(activity: ChatActivity, localFileResult: ChatFileDetailDialog.LocalFileResult) {
        val localPath = when (localFileResult) {
            is ChatFileDetailDialog.DownloadSavedData -> {
                localFileResult.saveUri
            }

            is ChatFileDetailDialog.UploadData -> {
                localFileResult.pickerUri
            }

            else -> null
        }
        if (localPath == null) {
            activity.toast(
                activity.getString(ChatR.string.file_open_failed)
            )
            return
        }
        FileUtils.openUri(activity, localPath)
    }

    /**
     * Called by the first button of the product deadline dialog. It uses fetchDeadlineInfo, while
     * observeDeadline uses fetchProductDeadline; both end in handleDeadlineResult.
     */
    private fun requestConfirmDeadline(deadlineId: String, message: IMMessage) {
        chatViewModel.fetchDeadlineInfo(deadlineId).observe(this) { result ->
            handleDeadlineResult(message, result)
        }
    }

    /**
     * When the session must be removed, the input is hidden. A tip with text is shown; a null or
     * blank tip leaves the tip view as it was. When the session stays, the input returns and the
     * tip is hidden.
     */
    private fun handleRemoveSessionCheck(data: CheckRemoveSessionPayload) {
        if (data.shouldRemoveSession) {
            updateBottomBarVisibility(false)
            val tip = data.removeSessionTip
            if (tip != null && !tip.isBlank()) {
                binding.removeSessionTip.text = data.removeSessionTip
                binding.removeSessionTip.visibility = View.VISIBLE
            }
            return
        }
        updateBottomBarVisibility(true)
        binding.removeSessionTip.visibility = View.GONE
    }

    /**
     * Runs from initView when the IM is already logged in, after awaitMessages sees a login, and
     * after a successful retry in tryLoginNim. Each run starts a new history load.
     */
    private fun showMessageList() {
        binding.messageList.visibility = View.VISIBLE
        updateBottomBarVisibility(true)
        binding.loginStatus.visibility = View.GONE
        loadHistoryMessages()
    }

    private fun onDeadlineResult(
        activity: ChatActivity,
        message: IMMessage,
        result: Resource<DeadlinePayload>
    ) {
        activity.handleDeadlineResult(message, result)
    }

    /**
     * Rewrites the message's content in place. An UnknownMessage custom payload supplies its own
     * display text; every other case gets the generic unknown-message string. The same object is
     * returned so it can go straight into a row.
     */
    private fun fillUnsupportedContent(message: IMMessage): IMMessage {
        if (message.msgType == MsgTypeEnum.custom) {
            val customMessage = (message.attachment as? CustomAttachment)?.msg
            if (customMessage is UnknownMessage) {
                message.content = customMessage.getDisplayText(this@ChatActivity)
                return message
            }
        }
        message.content = getString(ImBaseR.string.unknownMessage)
        return message
    }

    private fun onMemeSend(activity: ChatActivity, ixdeRix: IxdeRix) {
        activity.sendMemeMessage(activity, ixdeRix)
    }

    private fun onRecallChecked(
        activity: ChatActivity,
        selectedMessage: IMMessage,
        canRecall: Boolean
    ) {
        if (canRecall) {
            activity.messageAdapter.updateMessage(selectedMessage)
        } else {
            activity.toast(activity.getString(ChatR.string.recallNotAllowed))
        }
    }

    /**
     * Hides the list and the open banner, then waits in uiScope for the IM login, which swaps the
     * logged-out content for the list.
     */
    private fun showLoggedOutContent() {
        binding.loggedOutContent.visibility = View.VISIBLE
        binding.messageList.visibility = View.GONE
        checkBannerVisibility(false)
        uiScope.launch {
            awaitMessages()
        }
    }

    /**
     * Fetches the negotiation for an agree action. A payable result opens the pay dialog and an
     * invalid one runs onInvalid; see onNegotiationResult.
     */
    private fun observeNegotiation(
        negotiationId: String,
        onInvalid: () -> Unit
    ) {
        chatViewModel.fetchNegotiation(negotiationId).observe(this) { result ->
            onNegotiationResult(this, onInvalid, result)
        }
    }

    /**
     * The tag matches the one showPayPreviewDialog uses. dismissAllowingStateLoss lets the dialog
     * close even after the activity has saved its state.
     */
    private fun dismissPayPreviewDialog() {
        val fragment =
            supportFragmentManager.findFragmentByTag("PriceNegotiationPayPreviewDialog")
        if (fragment is DialogFragment && fragment.isAdded) {
            fragment.dismissAllowingStateLoss()
        }
    }

    /**
     * The dialog body shows the change text with its highlights. The first button leads to
     * requestConfirmDeadline and the second to observeDeadline; a missing deadline id makes either
     * button do nothing.
     */
    private fun productDeadlineConfirmDialog(
        changeDeadlineMsgData: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        val (title, cancelBtn, confirmBtn) = Triple(
            getString(ChatR.string.deadlineTitle),
            getString(CommonR.string.cancel),
            getString(CommonR.string.confirm)
        )

        BasicAlertDialogFragment(
            title,
            "",
            { ProductDeadlineContent(changeDeadlineMsgData) },
            positiveText = cancelBtn,
            onPositiveClicked = {
                onProductDeadlinePositive(this, changeDeadlineMsgData, clickedMessage)
            },
            negativeText = confirmBtn,
            onNegativeClicked = {
                onProductDeadlineNegative(this, changeDeadlineMsgData, clickedMessage)
            }
        ).show(supportFragmentManager)
    }

    /**
     * The dialog is created once and reused for the activity. It is shown again only when it is
     * not already visible, so repeated failure results do not stack copies.
     */
    private fun showPayFailureDialog() {
        if (negotiationPayFailureDialog == null) {
            negotiationPayFailureDialog = NegotiationPayFailureDialog(
                hasPayed = { onPayFailureDialogPaid(this) },
                continuePay = {
                    onPayFailureDialogContinue(this)
                },
                cancelNegotiation = { onPayFailureDialogCancel(this) }
            )
        }
        if (negotiationPayFailureDialog?.isVisible == false) {
            negotiationPayFailureDialog?.show(supportFragmentManager)
        }

    }

    private fun onNegotiationResult(
        activity: ChatActivity,
        onInvalid: () -> Unit,
        result: Resource<NegotiationPayloads>
    ) {
        when (result.status) {
            Status.LOADING -> {
                activity.chatViewModel.isLoading.value = true
            }

            Status.SUCCESS -> {
                // isPayable is read through !!, so a SUCCESS result with null data throws here
                // rather than skipping the dialog; later checks in this branch use ?. only on
                // extra.
                if (result.data!!.isPayable) {
                    activity.showPayPreviewDialog(result.data!!)
                }
                // The invalid check and the server message both depend on extra being present. A
                // payable result with no extra opens the pay dialog without a toast.
                if (result.data?.extra != null) {
                    if (result.data!!.negotiationDetail?.status == NegotiationStatus.INVALID) {
                        onInvalid()
                    }
                    activity.toast(result.data!!.extra?.msg)
                }
                activity.chatViewModel.isLoading.value = false
            }

            Status.ERROR -> {
                activity.toast(result.message)
                activity.chatViewModel.isLoading.value = false
            }
        }
    }

    /**
     * Posted so that it runs after the pending scrollToPosition has been laid out, when the row's
     * view holder can exist.
     */
    private fun highlightMessageAt(position: Int) {
        binding.messageList.post {
            highlightItemAt(this, position)
        }
    }

    private fun onMemeDelete(activity: ChatActivity, ixdeRix: IxdeRix) {
        activity.chatViewModel.deleteIxdeRix(ixdeRix.id)
    }

    /**
     * Shared by the product and project deadline dialogs: the content string with its highlighted
     * spans, centred and in secondary text colour.
     */
    @Composable
    private fun ProductDeadlineContent(data: CommonChangeDeadlineMsgData) {
        val text = buildImHighlightAnnotatedString(data.content, data.highlights)
        Text(
            text,
            Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 0.dp),
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                textAlign = TextAlign.Center
            )
        )
    }

    /**
     * The failure dialog's "has paid" action checks the stored bill again through
     * refreshAfterPayment.
     */
    private fun onPayFailureDialogPaid(activity: ChatActivity) {
        activity.refreshAfterPayment()
    }

    /**
     * Used by the second button of the project deadline dialog; results go to
     * handleProjectDeadlineResult.
     */
    private fun fetchProjectDeadline(deadlineId: String, message: IMMessage) {
        chatViewModel.fetchProjectDeadline(deadlineId).observe(this) { result ->
            onProjectDeadlineResult(this, message, result)
        }
    }

    /**
     * If the row is not on screen, findViewHolderForAdapterPosition returns null, and that null is
     * passed on to highlightItem.
     */
    private fun highlightItemAt(
        activity: ChatActivity,
        scrollPosition: Int
    ) {
        activity.messageAdapter.highlightItem(
            activity.binding.messageList.findViewHolderForAdapterPosition(
                scrollPosition
            )
        )
    }

    private fun onPickMedia(activity: ChatActivity) {
        activity.pickMedia()
    }

    private fun onProductDeadlinePositive(
        activity: ChatActivity,
        options: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        activity.requestConfirmDeadline(options.deadlineId ?: return, clickedMessage)
    }

    /**
     * Retries with the bill and method stored by the last successful payBill. The bank card id is
     * passed only for E_PAY_H5. Example: with payingBillId "b1" and WE_CHAT, this calls
     * payBill("b1", WE_CHAT, null). If either value is null, nothing happens.
     */
    private fun onPayFailureDialogContinue(activity: ChatActivity) {
        val billId = activity.chatViewModel.payingBillId.value
        val payMethod = activity.chatViewModel.selectedPayMethodType.value

        if (billId != null &&
            payMethod != null
        ) {
            activity.payBill(
                billId,
                payMethod,
                if (payMethod == PayChannel.E_PAY_H5) activity.chatViewModel.selectedBankCardId.value else null
            )
        }
    }

    private fun onProjectDeadlineResult(
        activity: ChatActivity,
        clickedMessage: IMMessage,
        it: Resource<ProjectDeadlinePayload>
    ) {
        activity.handleProjectDeadlineResult(clickedMessage, it)
    }

    /**
     * Starts the view model's observers, user info, a history load, decoration info and the
     * session-removal check, in that order. The removal result goes to handleRemoveSessionCheck.
     */
    private fun initData() {
        chatViewModel.registerObservers()
        chatViewModel.initUserInfo()

        chatViewModel.loadHistory()
        chatViewModel.initDecorationInfo()
        chatViewModel.checkAndHandleSessionStatus { onCheckRemoveSession(this, it) }
    }

    private fun onProductDeadlineNegative(
        activity: ChatActivity,
        options: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        activity.observeDeadline(options.deadlineId ?: return, clickedMessage)
    }

    /**
     * Closing the failure dialog through its cancel action still re-checks the pending bill
     * through observeChatSession.
     */
    private fun onPayFailureDialogCancel(activity: ChatActivity) {
        activity.observeChatSession()
    }

    private fun onCheckRemoveSession(activity: ChatActivity, it: CheckRemoveSessionPayload) {
        activity.handleRemoveSessionCheck(it)
    }

    private fun sendReply(activity: ChatActivity, replyContent: String) {
        activity.uiScope.launch {
            activity.sendTextMessage(replyContent)
        }
    }

    /**
     * Opens the pay dialog for a payable negotiation with its bill, methods, account, coupon name
     * and fee texts. The chosen method goes to onPayMethodSelected. The tag is the one
     * dismissPayPreviewDialog looks up.
     */
    private fun showPayPreviewDialog(negotiationOrderPayloads: NegotiationPayloads) {
        val bill = negotiationOrderPayloads.bill
        val payAccount = negotiationOrderPayloads.payAccount
        val payMethods = negotiationOrderPayloads.payMethods
        val description =
            negotiationOrderPayloads.extra?.bigAmountServiceFeeDesc
        val title = negotiationOrderPayloads.extra?.bigAmountServiceFeeTip
        val couponName = negotiationOrderPayloads.extra?.privilegeCouponName

        PriceNegotiationPayDialog(
            this@ChatActivity,
            bill,
            payMethods,
            payAccount,
            couponName,
            { onPayMethodSelected(negotiationOrderPayloads, this, it) },
            description,
            title
        ).show(supportFragmentManager, "PriceNegotiationPayPreviewDialog")
    }

    /**
     * Passes the current title, account, user and received bubble skin to the settings screen,
     * with the title first.
     */
    private fun createUserSettingArgs(): ChatRouter.IMUserSettingLaunchArgs {
        val account = chatViewModel.chatAccount
        val sessionId = chatViewModel.titleText.value
        val user = chatViewModel.userFlow.value.user
        val skinData = chatViewModel.userFlow.value.bubbleSkinData
        return ChatRouter.IMUserSettingLaunchArgs(
            sessionId,
            account,
            user,
            skinData
        )
    }

    @Composable
    private fun TitleContent(activity: ChatActivity) {
        AppTheme {
            TitleUserName(activity)
        }
    }

    private fun onReplyDialogDismissed(activity: ChatActivity) {
        ViewCompat.getWindowInsetsController(activity.binding.root)?.show(WindowInsetsCompat.Type.ime())
    }

    /**
     * Project version of the deadline dialog. The first button loads through
     * fetchProjectDeadlineInfo and the second through fetchProjectDeadline; both end in
     * handleProjectDeadlineResult.
     */
    private fun projectDeadlineConfirmDialog(
        changeDeadlineMsgData: ProjectChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        val cancelBtn = getString(CommonR.string.cancel)
        val confirmBtn = getString(CommonR.string.confirm)

        BasicAlertDialogFragment(
            "确认订单截稿时间",
            "",
            { ProductDeadlineContent(changeDeadlineMsgData) },
            positiveText = cancelBtn,
            onPositiveClicked = {
                onProjectDeadlineConfirm(this, changeDeadlineMsgData, clickedMessage)
            },
            negativeText = confirmBtn,
            onNegativeClicked = {
                onDeadlineDialogAction(this, changeDeadlineMsgData, clickedMessage)
            }
        ).show(supportFragmentManager)
    }

    /**
     * Without a bill id, nothing is paid. A null method type, E_PAY_H5, WeChat and Alipay go to
     * payBill with the selected bank card. Balance pay checks the balance first in
     * payNegotiationBill. Any other channel is ignored.
     */
    private fun onPayMethodSelected(
        negotiationOrderPayloads: NegotiationPayloads,
        context: ChatActivity,
        payMethod: SelectedPayMethod
    ) {
        val billId = negotiationOrderPayloads.bill?.id

        if (billId != null) {
            when (payMethod.payMethod.methodType) {
                null,
                PayChannel.E_PAY_H5,
                PayChannel.WE_CHAT,
                PayChannel.ALIPAY -> {
                    context.payBill(
                        billId,
                        payMethod.payMethod.methodType,
                        payMethod.bankCardId
                    )
                }

                // Balance pay settles with the whole payload instead of the bill id and card.
                PayChannel.BALANCE_PAY -> {
                    context.payNegotiationBill(negotiationOrderPayloads)
                }

                else -> {
                }
            }
        }
    }

    /**
     * derivedStateOf recomputes the shown user only when the user flow or the title changes, and
     * remember keeps one derived state across recompositions.
     */
    @Composable
    private fun TitleUserName(activity: ChatActivity) {
        val userState = activity.chatViewModel.userFlow.collectAsState()
        val sessionId = activity.chatViewModel.titleText.observeAsState()
        val titleUser = remember {
            derivedStateOf { resolveBasicUser(userState, sessionId) }
        }
        UserName(
            titleUser.value,
            MaterialTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

    }

    /**
     * Every collector here is tied to this activity: lifecycleScope and uiScope end with it, and
     * the LiveData observers use it as their owner.
     */
    private fun addObservers() {
        lifecycleScope.launch {
            // collectLatest drops the handling of an older cache value once a newer one arrives,
            // and the isActive check skips the write after cancellation.
            IMRepository.chatNoteCache.stateFlowHolder.collectLatest { data ->
                // This chat's note is the title (as the route's note sets it).
                if (isActive && data.nimAccountId == chatViewModel.chatAccount) {
                    chatViewModel.titleText.value = data.note
                }
            }
        }

        // 添加消息监听
        MsgRepository.setMessageObserver { message ->
            addMessageAndRefresh(this, message)
        }

        // Each new owner value is paired with the partner's current extras, so the adapter always
        // receives both sides together.
        uiScope.launch {
            chatViewModel.ownerFlow.collect { messageAdapter.updateUserExtras(chatViewModel.userFlow.value, it) }
        }

        lifecycleScope.launch {
            // The signed-in user's avatar frame follows their extras, as onCreate first sets it.
            LoginManager.extrasFlow.collect { extras ->
                chatViewModel.ownerFlow.update {
                    it.copy(user = (it.user ?: BasicUser()).copy(avatarFrame = extras?.avatarFrame))
                }
            }
        }

        // One collector, from creation until the activity is destroyed, so a recall made while
        // another screen covers the chat still reaches the list.
        uiScope.launch { collectRecalledMessages() }

        // Callbacks are tied to this activity's lifecycle and run on every stop, not only the
        // first.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                chatViewModel.stopChatting()
            }
        })

        // Changes to inSession show or hide the input bar, still subject to the system-account
        // rule in updateBottomBarVisibility.
        chatViewModel.inSession.observe(this, FunctionObserver { updateBottomBarVisibility(it) })

        uiScope.launch {
            chatViewModel.newMessages.collect { messages -> onNewMessages(messages) }
        }

        uiScope.launch {
            // The newest read receipt marks the messages sent up to its time as read.
            chatViewModel.receipts.collect { receipts ->
                receipts.maxByOrNull { it.time }?.time?.let { messageAdapter.updateLatestTime(it) }
            }
        }

        // Null decoration values are ignored; non-null ones refresh both sides' extras.
        chatViewModel.decorationInfo.observe(
            this,
            FunctionObserver(function = { it?.let { payload -> refreshDecorations(payload) } })
        )

        uiScope.launch {
            // After a (re)login the newest received message's receipt, if it failed, is sent again.
            NimInitializerHolder.getInstance().auth.statusFlow.collect {
                if (it == StatusCode.LOGINED) chatViewModel.sendMessageReceipt(chatViewModel.lastReceivedMessage)
            }
        }

        uiScope.launch {
            // Audit results are applied by the adapter to rows it already holds.
            chatViewModel.auditInfos.collect { messageAdapter.applyAuditInfo(it) }
        }

        uiScope.launch {
            // Meme manager events arrive here for the activity's lifetime and are handled by
            // onIxdeRixEvent.
            IxdeRixManager.eventChannel.collect { onIxdeRixEvent(it) }
        }
    }

    // Recalls of any chat arrive here; the adapter changes only a row it holds.
    private suspend fun collectRecalledMessages() {
        chatViewModel.recalledMsgEvents.collect {
            messageAdapter.handleRecall(it.recalledMessage, it.recalledTipsMessage)
        }
    }

    // Messages of this chat received while it is open: listed, and the partner's latest answered
    // with a read receipt.
    private fun onNewMessages(messages: List<IMMessage>) {
        // The list follows new messages only when it already shows its end; else the tip shows.
        val following = layoutManager.findLastVisibleItemPosition() >= messageAdapter.itemCount - 2
        // following is measured before appending, so the new rows cannot change it. Example: with
        // 20 rows and row 18 last visible, 18 >= 18 and the list scrolls; with row 17 last
        // visible, it stays put and the tip appears.
        messageAdapter.appendMessages(toChatItems(messages))
        if (following) refreshMessages() else binding.newMessageTip.visibility = View.VISIBLE
        // Only the partner's messages count, and the newest by time is answered. Null is passed
        // when the batch has none from the partner.
        chatViewModel.sendMessageReceipt(
            messages.filter { it.fromAccount == chatViewModel.chatAccount }.maxByOrNull { it.time }
        )
    }


    // The meme manager's answers: a toast, or the member lock dialog with the server's title.
    private fun onIxdeRixEvent(event: IxdeRixManager.IxdeRixEvent) {
        when (event) {
            is IxdeRixManager.IxdeRixEvent.Toast -> toast(event.msg)
            is IxdeRixManager.IxdeRixEvent.ShowVipDialog -> BasicAlertDialogFragment(
                title = event.title,
                description = "",
                onPositiveClicked = { openConfiguredUrl(this) },
                positiveText = getString(CR.string.ok),
                negativeText = getString(CR.string.cancel),
            ).show(supportFragmentManager)
        }
    }

    // Waits for the IM login, then shows the chat in place of the logged-out content.
    internal suspend fun awaitMessages() {
        // Suspends until the status flow emits LOGINED, returning at once if it already holds that
        // value. Cancelling uiScope ends the wait.
        NimInitializerHolder.getInstance().auth.statusFlow.first { it == StatusCode.LOGINED }
        binding.loggedOutContent.visibility = View.GONE
        showMessageList()
    }

    /**
     * Used for price negotiation rows. An invalid negotiation has its price data cleared from the
     * row, and the server message is shown only when extra is present.
     */
    private fun handleNegotiationResult(message: IMMessage, resource: Resource<NegotiationPayloads>) {
        when (resource.status) {
            Status.LOADING -> chatViewModel.isLoading.value = true
            Status.SUCCESS -> {
                if (resource.data!!.extra != null) {
                    if (resource.data!!.negotiationDetail?.status == NegotiationStatus.INVALID) {
                        markNegotiationInvalid(message)
                    }
                    toast(resource.data!!.extra?.msg)
                }
                chatViewModel.isLoading.value = false
            }
            Status.ERROR -> {
                toast(resource.message)
                chatViewModel.isLoading.value = false
            }
        }
    }

    private fun refreshMessageItem(message: IMMessage) {
        messageAdapter.updateMessage(message)
    }

    /**
     * clearPriceData returns the message to redraw, and that message replaces the row.
     */
    private fun markNegotiationInvalid(message: IMMessage) {
        refreshMessageItem(chatViewModel.clearPriceData(message))
    }

    /**
     * Each tap is first reported with the item's title text and then dispatched by its key.
     */
    private fun onInputMoreItemClicked(inputMoreItem: InputMoreModule) {
        EventTracker.reportEvent(
            this,
            "im_drawers_entrance_click",
            params = mapOf("button" to getString(inputMoreItem.title)),
        )
        when (inputMoreItem.clickKey) {
            InputMoreKey.PICTURE -> {
                // Both the album and the camera end in onMediaPicked through mediaPicker.
                PhotoPickingMethodSelectorDialog(
                    onAlbumClicked = { pickMedia() },
                    onCameraClicked = { openCamera() },
                ).showIn(supportFragmentManager)
            }
            InputMoreKey.MY_CHARACTER_CARD -> {
                ChatMyCharacterSettingDialog {
                    val cards = chatViewModel.selectedCharacterCards.toList()
                    // Cards with sender tips go through the confirm dialog (composeHeader) instead
                    if (cards.any { card -> card.imSenderTipsDialogText != null }) {
                        chatViewModel.characterCards = cards
                    } else {
                        sendCharacterCardMessages(cards)
                    }
                    // The picker's selection is cleared whether the cards were sent at once or
                    // held for confirmation.
                    chatViewModel.selectedCharacterCards.clear()
                }.showIn(supportFragmentManager)
            }
            InputMoreKey.FILE -> {
                pickFile()
            }
            InputMoreKey.DRAW -> {
                // The draft list dialog's confirm action runs openPainting, which exports and
                // sends the selected drafts.
                ChatDrawDraftListDialog.show(supportFragmentManager) {
                    openPainting(this)
                }
            }
            InputMoreKey.DONATE -> {
                openDonateEntrance()
            }
            // Works, products, projects and collection folders each open a picker screen; the
            // result callbacks registered in onCreate handle what comes back.
            InputMoreKey.WORK_FILE -> {
                worksPickingLauncher.launch(ArtworksPickingArgs())
            }
            InputMoreKey.PRODUCT -> {
                productSenderLauncher.launch(UnitArg)
            }
            InputMoreKey.PROJECT -> {
                projectSenderLauncher.launch(UnitArg)
            }
            InputMoreKey.COLLECTION -> {
                collectionFolderSenderLauncher.launch(UnitArg)
            }
            InputMoreKey.GIFT -> {
                // Without a gift id in the view model the item does nothing; otherwise the id is
                // dispatched as an app link.
                chatViewModel.giftId?.let {
                    getAppLinkHelper().dispatchUri(this@ChatActivity, it)
                }
            }
        }
    }

    /**
     * Hosts the input bar and the panels it toggles. Text changes write straight to chatNote,
     * which onPause saves and sendPendingInput clears.
     */
    @Composable
    private fun ChatInputArea() {
        AppTheme {
            ChatInputBar(
                viewModel = chatViewModel,
                sendButtonEnabled = chatViewModel.sendButtonEnabled,
                expressionReplyVisible = chatViewModel.expressionReplyVisible,
                privateSession = chatViewModel.privateSession,
                inputValue = chatViewModel.chatNote.value,
                quotedMessage = chatViewModel.handledMessage,
                inputMorePanel = InputMorePanels.rememberPanel(chatViewModel.menuItemsFlow) {
                    onInputMoreItemClicked(it)
                },
                commonReplyPanel = {
                    // A reply's tap sends it, 管理 opens the reply editor, the add sheet saves the new reply.
                    CommonReplyPanel(
                        uiState = chatViewModel.commonReplyUiState,
                        onClicked = { sendTextMessage(it) },
                        onAddClicked = { chatViewModel.commonReplyUiState.beginEdit(null, this) },
                        onCommonReplyClicked = { launchCommonReply(this) },
                    )
                    UpdateCommonReplyDialog(chatViewModel.commonReplyUiState) { uiScope.launch { SendTextCoroutine(this@ChatActivity, it) } }
                },
                onInputValueChange = { chatViewModel.chatNote.value = it },
                onInputMoreClick = { toggleInputMorePanel() },
                onMemeButtonClick = { toggleMemePanel() },
                onMemeClick = { sendMemeItem(it) },
                onIxdeRixClick = { onMemeSend(this, it) },
                onIxdeRixLongClick = { showIxdeRixOptions(it) },
                onIxdeRixDelete = { onMemeDelete(this, it) },

                onSendClick = { sendPendingInput(this) },
                onDonateEntranceClick = { openDonateEntrance() },
                onQuoteClose = { chatViewModel.handledMessage.value = null },

            )
            // Keyed on the quoted message, so the effect restarts each time a quote is set or
            // cleared.
            LaunchedEffect(chatViewModel.handledMessage.value) {
                WaitForValueCoroutine(this@ChatActivity)
            }
        }
    }

    // The input bar's panel buttons (held by no file; written from the bar's call): each shows its panel in place of
    // the other and of the keyboard, or hides it again.
    private fun toggleInputMorePanel() {
        chatViewModel.isMenuPanelShown.value = !chatViewModel.isMenuPanelShown.value
        chatViewModel.isExtraPanelShown.value = false
        binding.root.hideKeyboard()
    }

    /**
     * Example: with the menu panel open, tapping the meme button opens the meme panel and closes
     * the menu. Tapping it again closes the meme panel.
     */
    private fun toggleMemePanel() {
        chatViewModel.isExtraPanelShown.value = !chatViewModel.isExtraPanelShown.value
        chatViewModel.isMenuPanelShown.value = false
        binding.root.hideKeyboard()
    }

    // A long press on a collected meme offers to move it to the front (the view model's moveIxdeRixToFront).
    private fun showIxdeRixOptions(ixdeRix: IxdeRix) {
        BasicAlertDialogFragment(
            title = getString(R.string.chat_meme_move_front),
            description = "",
            onPositiveClicked = { chatViewModel.moveIxdeRixToFront(ixdeRix.id) },
            positiveText = getString(CR.string.ok),
            negativeText = getString(CR.string.cancel),
        ).show(supportFragmentManager)
    }

    // The menu's donate item and the bar's donate entrance; without cooperation data it does nothing.
    private fun openDonateEntrance() {
        chatViewModel.cooperation?.let {
            CreateElbeTroNavigator.openCreateOrder(
                this@ChatActivity,
                it.orderId,
                it.orderType,
                CreateElbeTroNavigator.CreateOrderFrom.IM,
            )
        }
    }

    /**
     * Opens the draft detail page with the message's download and upload uris, the cover file kept
     * from a local upload if there is one, and the remote cover and file URLs. Messages that are
     * not drafts, and drafts without data, return.
     */
    private fun openDrawDraftDetail(message: IMMessage) {
        val drawDraftMessage = (message.attachment as? CustomAttachment)?.msg as? DrawDraftMessage ?: return
        val data = drawDraftMessage.data ?: return
        ChatRouter.openDrawDraftDetail(
            this,
            ChatRouter.DrawDraftDetailArgs(
                message.uuid,
                data.mimeType,
                data.name,
                ChatRouter.DownloadSavedData(message.getDownloadUri()),
                ChatRouter.UploadData(message.getUploadUri()),
                UploadStorageRepository.loadUploadData(message.uuid)?.coverFilePath,
                data.coverUrl,
                data.url,
                data.fileSize,
                message.time,
                data.maxAgeSecs,
            )
        )
    }

    /**
     * The quote reply is listed at once and its row updates through the callback. The quote is
     * then cleared, so the input bar drops its preview.
     */
    private fun sendQuoteReply(quoteMessage: IMMessage) {
        val message = chatViewModel.createQuoteMessage(
            this@ChatActivity,
            quoteMessage = quoteMessage,
            callback = { messageAdapter.updateMessage(it) },
        )
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
        chatViewModel.lastSentMessage = message
        chatViewModel.handledMessage.value = null
    }

    /**
     * The bill id and method are stored only on SUCCESS, for use by onResume, the failure dialog
     * and refreshAfterPayment. WeChat gets no completion callback here and is re-checked on
     * resume. Alipay and E-pay balance call refreshAfterPayment when done. E_PAY_H5 also stores
     * the bank card for a retry. exhaustive makes the when an expression.
     */
    private fun payBill(billId: String, payMethodType: PayMethodType?, selectedBankCardId: String?) {
        chatViewModel.fetchBillPayElement(billId, payMethodType).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> chatViewModel.isLoading.value = true
                Status.SUCCESS -> {
                    chatViewModel.payingBillId.value = resource.data!!.bill.id
                    chatViewModel.selectedPayMethodType.value = payMethodType
                    when (payMethodType) {
                        PayMethodType.WE_CHAT -> {
                            PayProvider.createWxPayment(resource.data!!.wxPayElement!!).initialize(this)
                        }
                        PayMethodType.ALIPAY -> {
                            PayProvider.createPayment(resource.data!!.aliPayElement!!.orderInfo) {
                                refreshAfterPayment()
                            }.initialize(this)
                        }
                        PayMethodType.E_PAY_H5 -> {
                            chatViewModel.selectedBankCardId.value = selectedBankCardId
                            resource.data!!.frontPay?.let {
                                PayProvider.createH5Payment(it, selectedBankCardId).initialize(this)
                            }
                        }
                        PayMethodType.E_PAY_BALANCE -> {
                            PayProvider.createBalancePayment(resource.data!!.epayBalanceElement!!) {
                                refreshAfterPayment()
                            }.initialize(this)
                        }
                        else -> Unit
                    }.exhaustive
                    chatViewModel.isLoading.value = false
                }
                Status.ERROR -> {
                    toast(resource.message)
                    chatViewModel.isLoading.value = false
                }
            }
        }
    }

    /**
     * The row is appended before sending completes, and the callback replaces it as the status
     * changes. lastSentMessage records the message in the view model.
     */
    internal fun sendTextMessage(content: String, resend: Boolean = false) {
        val message = chatViewModel.createTextMessage(content, resend) { messageAdapter.updateMessage(it) }
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        chatViewModel.lastSentMessage = message
        scrollToBottom()
    }

    @Composable
    private fun composeMainContent(activity: ChatActivity) {
        AppTheme(content = { composeHeader(activity) })
    }

    @Composable
    private fun composeDeadlineConfirmDialog(data: ProjectChangeDeadlineMsgData) {
        val formattedText = buildImHighlightAnnotatedString(data.content, data.highlights)
        androidx.compose.material.Text(
            text = formattedText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 0.dp),
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                textAlign = TextAlign.Center,

            ),
        )
    }

    /**
     * Nothing happens without a bill or a pay account. BalanceChecker decides whether the account
     * covers the bill's payPriceCents; only then is the bill paid with E-pay balance and no bank
     * card.
     */
    private fun payNegotiationBill(negotiationPreviewInfo: NegotiationPayloads) {
        val negotiationPayBill = negotiationPreviewInfo.bill ?: return
        val payAccount = negotiationPreviewInfo.payAccount ?: return
        val billId = negotiationPayBill.id
        val remainingAmount = negotiationPayBill.payPriceCents

        if (!BalanceChecker.checkBalance(this, payAccount, remainingAmount)) {
            return
        }

        payBill(billId, PayMethodType.E_PAY_BALANCE, null)
    }

    private fun handleLoadResult(
        activity: ChatActivity,
        l: (Boolean) -> Unit,
        a: Resource<Boolean?>,
    ) {
        when (a.status) {
            ResourceStatus.LOADING -> activity.chatViewModel.isLoading.value = true
            ResourceStatus.ERROR -> {
                activity.chatViewModel.isLoading.value = false
                l.invoke(false)
            }
            ResourceStatus.SUCCESS -> {
                activity.chatViewModel.isLoading.value = false
                l.invoke(a.data ?: false)
            }
        }
    }

    /**
     * A non-blank title replaces the user's name. Example: a user named u1 with title t1 shows t1;
     * with a blank or null title it shows u1. A missing user starts from an empty BasicUser.
     */
    private fun resolveBasicUser(f2: State<ChatMessageInfo.UserExtra>, f2s: State<String?>): BasicUser {
        val msgInfobasicUser = f2.value.user ?: BasicUser()
        val displayName = f2s.value
        return if (displayName.isNullOrBlank()) msgInfobasicUser else msgInfobasicUser.copy(name = displayName)
    }

    /**
     * Renders only overlays: the loading dialog tied to isLoading, the gift detail dialog, and the
     * character card confirm dialog. The confirm dialog appears when any held card has sender tips
     * text and shows the first such text.
     */
    @Composable
    private fun composeHeader(activity: ChatActivity) {
        showLoadingDialog(activity.chatViewModel.isLoading.value, "")
        val chatViewModel = activity.chatViewModel
        GiftDetailDialogBlock(chatViewModel.giftDetailShownState)

        val characterCards = activity.chatViewModel.characterCards
        val tipsDialogText = characterCards.firstOrNull { it.imSenderTipsDialogText != null }?.imSenderTipsDialogText

        if (tipsDialogText != null) {
            CharacterCardSendConfirmDialog(
                text = tipsDialogText,
                onSendClicked = { resetCharacterCards(activity, characterCards) },
                onDismiss = { clearCharacterCards(activity) },
            )
        }
    }

    private fun onProjectDeadlineConfirm(activity: ChatActivity, data: ProjectChangeDeadlineMsgData, message: IMMessage) {
        activity.loadProjectDeadline(data.deadlineId, message)
    }

    private fun onDeadlineDialogAction(activity: ChatActivity, data: ProjectChangeDeadlineMsgData, message: IMMessage) {
        activity.fetchProjectDeadline(data.deadlineId, message)
    }

    /**
     * Sending from the confirm dialog sends every held card, clears the picker's selection and
     * empties the held list, so the dialog closes.
     */
    private fun resetCharacterCards(activity: ChatActivity, characterCards: List<CharacterCard>) {
        activity.sendCharacterCardMessages(characterCards)
        activity.chatViewModel.selectedCharacterCards.clear()
        activity.chatViewModel.characterCards = emptyList()
    }

    /**
     * Dismissing empties the held list without sending anything, which removes the dialog on the
     * next composition.
     */
    private fun clearCharacterCards(activity: ChatActivity) {
        activity.chatViewModel.characterCards = emptyList()
    }

    private fun createLifecycleObserver(activity: ChatActivity): ResultCallback {
        return ResultCallback(activity)
    }

    /**
     * Duplicates by uuid are dropped and the first is kept: [m1(u1), m2(u1), m3(u2)] becomes rows
     * for m1 and m3. Messages from the partner become LEFT rows with userFlow extras; all others
     * become RIGHT rows with ownerFlow extras. Custom messages are built by buildMessageItem, and
     * unknown types become text rows with replaced content.
     */
    internal fun toChatItems(list: List<IMMessage>): List<ChatMessageInfo> {
        val msg = list.distinctBy { it.uuid }.map{ it ->
            val status = it.status.toMessageStatus()
            if (it.fromAccount == chatViewModel.chatAccount){
                val user = chatViewModel.userFlow.value
                when(it.msgType){
                    MsgTypeEnum.text -> {
                        ChatMessageInfo(type = MessageType.TEXT_LEFT, userExtra = user, msgStatus = status, message = it)
                    }
                    MsgTypeEnum.image -> {
                        ChatMessageInfo(type = MessageType.IMAGE_LEFT, userExtra = user, msgStatus = status, message = it)
                    }
                    // Custom messages bypass the side and user chosen here; buildMessageItem
                    // builds the whole row from the message itself.
                    MsgTypeEnum.custom -> {
                        buildMessageItem(it)
                    }
                    MsgTypeEnum.tip -> {
                        ChatMessageInfo(type = MessageType.TIP, userExtra = user, msgStatus = status, message = it)
                    }
                    else -> {
                        ChatMessageInfo(type = MessageType.TEXT_LEFT, userExtra = user, isUnknownMessage = true, msgStatus = status, message = fillUnsupportedContent(it))
                    }
                }
            }else{
                val user = chatViewModel.ownerFlow.value
                when(it.msgType){
                    MsgTypeEnum.text-> {
                        ChatMessageInfo(type = MessageType.TEXT_RIGHT, userExtra = user, msgStatus = status, message = it)
                    }
                    MsgTypeEnum.image -> {
                        ChatMessageInfo(type = MessageType.IMAGE_RIGHT, userExtra = user, msgStatus = status, message = it)
                    }
                    MsgTypeEnum.custom -> {
                        buildMessageItem(it)
                    }
                    MsgTypeEnum.tip -> {
                        ChatMessageInfo(type = MessageType.TIP, userExtra = user, msgStatus = status, message = it)
                    }
                    else -> {
                        ChatMessageInfo(type = MessageType.TEXT_RIGHT, userExtra = user, isUnknownMessage = true, msgStatus = status, message = fillUnsupportedContent(it))
                    }
                }
            }
        }
        return msg
    }

    /**
     * A message already flagged gift_received returns early. Otherwise the flag is stored in its
     * local extension, written back through the SDK's MsgService, and the row is redrawn.
     */
    private fun markGiftReceived(message: IMMessage) {
        if (message.getLocalExtension()?.get("gift_received") == true) return
        message.setLocalExtension(mapOf("gift_received" to true))
        NIMClient.getService(MsgService::class.java).updateIMMessage(message)
        messageAdapter.notifyMessageChanged(message)
    }

    /**
     * Returns true when the meme is blocked. A VIP-only MemeItemHJ, while the signed-in user's
     * vipStatus is not ING, opens the lock dialog, whose OK button opens the configured URL. Every
     * other meme, including items that are not MemeItemHJ, returns false.
     */
    private fun handleMemeClick(meme: MemeItem): Boolean {
        if (meme !is MemeItemHJ) return false

        if ((meme.isVipOnly == true) && (chatViewModel.ownerFlow.value.user?.vipStatus != PeriodStatus.ING)) {

            val title = if (meme.emojiType == MemeEmojiType.Custom) {
                getString(R.string.meme_lock_description_custom)
            } else {
                getString(R.string.meme_lock_description_standard)
            }

            val negative = getString(CR.string.cancel)
            val positive = getString(CR.string.ok)

            val dialog = BasicAlertDialogFragment(
                title = title,
                description = "",
                onPositiveClicked = { openConfiguredUrl(this) },
                positiveText = positive,
                negativeText = negative,
            )
            dialog.show(supportFragmentManager)
            return true
        }

        return false
    }

    /**
     * On code 200, the recall tip message from MsgRepository replaces the recalled row; a null tip
     * leaves the row as it is. Code 508 opens a one-button dialog, and any other code shows a
     * failure toast.
     */
    private fun revokeMessage2(e: IMMessage) {
        NIMClient.getService(MsgService::class.java).revokeMessage(e).setCallback(
            object : RequestCallbackWrapper<Void?>(){
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    if(code == 200){

                        val exemsg = MsgRepository.handleRecalledMessage(
                            chatViewModel.chatAccount, e, true
                        )?:return

                        messageAdapter.updateMessage(e,exemsg)
                    }else if (code == 508){
                        val dialog = BasicAlertDialogFragment(
                            title = AppContext.appContext.getString(R.string.revoke_wrong_tip2),
                            description = "",
                            positiveText = AppContext.appContext.getString(CR.string.got_it)
                        )

                        dialog.show(supportFragmentManager)
                    }else{
                        toast("撤回失败")
                    }
                }
            }
        )
    }

    // A gift message opens its detail (initView26Coroutine: the row redraws once accepted).
    private fun onMessageSelected(message: IMMessage) {
        val giftId = ((message.attachment as? CustomAttachment)?.msg as? GiftMessage)?.data?.giftId ?: return
        uiScope.launch { initView26Coroutine(giftId, message) }
    }

    /**
     * Called from onResume and from the failure dialog's cancel action; results go to
     * handleRequestState.
     */
    private fun observeChatSession() {
        // The bill being paid is checked again; without one, nothing is checked.
        val accountId = chatViewModel.payingBillId.value
        if (accountId.isNullOrEmpty()) return

        chatViewModel.fetchPaymentStatus(accountId).observe(this) { resource ->
            handleRequestState(this, resource)
        }
    }

    private suspend fun tryLoginNim() {
        NimInitializerHolder.getInstance().auth.login(
            LoginManager.session?.getYunxinCredentials()
        )

        // Status is read once, right after login returns, and showMessageList runs only if it is
        // already LOGINED at that moment; a later transition does not trigger it here.
        if (NimInitializerHolder.getInstance().auth.statusFlow.value == StatusCode.LOGINED) {
            showMessageList()
        }
    }

    @Composable
    private fun composeTipsBar(activity: ChatActivity) {
        AppTheme(content = { composeTipsBarContent(activity) })
    }

    @Composable
    private fun composeTipsBarContent(activity: ChatActivity) {
        ChatTipsBar({ dismissChatTips(activity) })
    }

    /**
     * Hides the bar and stores the choice for this pair of accounts, so initView keeps the bar
     * hidden on later visits.
     */
    private fun dismissChatTips(activity: ChatActivity) {
        activity.binding.topNotice.visibility = View.GONE

        val userAccount = LoginManager.session?.user?.uid.orEmpty()
        val oppositeAccount = activity.chatViewModel.chatAccount
        ChatTipStore.setShowTips(userAccount, oppositeAccount, false)

    }

    /**
     * Without a configured URL, the action does nothing.
     */
    private fun openConfiguredUrl(activity: ChatActivity) {
        val url = ImModule.configDesc ?: return
        getAppLinkHelper().dispatchUri(activity, url)
    }

    /**
     * Triggered when the list comes to rest at its top: messages before the first listed one are
     * loaded and prepended. Nothing happens when the list is empty or the sender is not ready.
     * Errors go to showToastOrEmpty.
     */
    private fun loadMessageMedia() {
        val identifier = messageAdapter.getFirstMessage() ?: return
        if (MessageSender2.isReady()) {
            chatViewModel.loadMessagesAround(
                identifier
            ).observe(this) { resource ->
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        resource.data?.let {
                            messageAdapter.prependMessages(toChatItems(it))
                        }
                    }

                    ResourceStatus.ERROR -> {
                        val errorMessage = resource.message.toString()
                        showToastOrEmpty(errorMessage)
                    }

                    ResourceStatus.LOADING -> {}
                }
            }
        }
    }

    /**
     * Collected memes are rebuilt as MemeItemHJ, using the default name resource when none is
     * stored. They pass the same VIP gate as picked memes before a message is created.
     */
    private fun sendMemeMessage(context: Context, meme: IxdeRix) {
        val matchedMemeItem = MemeItemHJ(
            meme.emojiId,
            meme.mimeType ?: "",
            meme.name ?: context.getString(MemeR.string.meme_default_name),
            meme.url,
            meme.width,
            meme.height,
            null,
            meme.emojiType,
            meme.isVipOnly
        )
        if (handleMemeClick(matchedMemeItem)) return

        val message = chatViewModel.createMemeMessage(
            context = this,
            memeMessageData = matchedMemeItem,
            callback = { updatedMessage -> messageAdapter.updateMessageStatus(updatedMessage) }
        )
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * Looks only in MsgRepository. A miss shows the not-found toast and returns null.
     */
    internal fun findMessageByUuid(msgUuid: String): IMMessage? {
        val message = MsgRepository.getMessageByUuid(msgUuid)
        if (message == null) {
            val errorMessage = getString(ChatR.string.message_not_found)
            showToastOrEmpty(errorMessage)
        }
        return message
    }

    /**
     * Either a local path or a URL may be given, and resend is passed through to the view model.
     * The row's status follows updateMessageStatus.
     */
    private fun sendMediaMessage(path: String? = null, url: String? = null, resend: Boolean = false) {
        val message = chatViewModel.createFileMessage(path, url, resend) { updatedMessage ->
            messageAdapter.updateMessageStatus(updatedMessage)
        }
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()

    }

    /**
     * isLoading is set and cleared in one step on the main thread. When the message must first be
     * loaded, loadNewerMessages manages isLoading itself.
     */
    internal fun scrollToMessage(message: IMMessage) {
        chatViewModel.isLoading.value = true
        val position = messageAdapter.findMessageIndex(message)
        // findMessageIndex returns -1 when the message isn't loaded; then messages around it are
        // loaded instead of scrolling.
        if (position != -1) {
            layoutManager.scrollToPosition(position)
            highlightMessageAt(position)
        } else {
            loadMessagesFrom(message)
        }
        chatViewModel.isLoading.value = false
    }

    private fun showResendDialog(message: IMMessage) {
        val content = getString(ChatR.string.resend_message_hint)
        with(
            BasicAlertDialogFragment(
                title = "",
                description = content,
                content = ChatComposableSingletons.emptyContent,
                positiveText = getString(CommonR.string.resend),
                onPositiveClicked = {
                    // Files and drafts whose upload never finished are uploaded again instead of being resent.
                    if (message.msgType == MsgTypeEnum.custom) {
                        val attachment = message.attachment
                        val customAttachment = attachment as? CustomAttachment
                        val customMessage = customAttachment?.msg
                        // A file whose upload never produced a URL is uploaded again from the
                        // locally stored path, reusing the same message. Without a stored path or
                        // a file name, nothing happens.
                        if (customMessage is FileMessage && !customMessage.data.hasUrl()) {
                            val storage =
                                UploadStorageRepository.loadUploadData(message.uuid)
                            val filePath = storage?.filePath
                            val fileName = customMessage.data.name
                            if (filePath == null || fileName == null) {
                                return@BasicAlertDialogFragment
                            }
                            val localMedia = LocalMedia(
                                filePath = filePath,
                                name = fileName,
                                size = customMessage.data.fileSize,
                                fileType = customMessage.data.getFileType(),
                                originalUri = storage?.uriString?.let { Uri.parse(it) }
                            )
                            UploadTasksManager.uploadFileAndSendMessage(
                                nimAccountId = chatViewModel.chatAccount,
                                localMedia = localMedia,
                                message = message,
                            )
                            return@BasicAlertDialogFragment
                        }
                        // A draw draft needs its stored file, its name and a cover file that still
                        // exists. All of them are re-uploaded as a ZIP plus cover, again reusing
                        // the same message.
                        if (customMessage is DrawDraftMessage && !customMessage.data.hasDraftContent) {
                            val storage =
                                UploadStorageRepository.loadUploadData(message.uuid)
                            val filePath = storage?.filePath
                            val fileName = customMessage.data.name
                            val coverFilePath = storage?.coverFilePath
                            if (filePath == null || fileName == null || coverFilePath == null) {
                                return@BasicAlertDialogFragment
                            }
                            val coverFile = File(coverFilePath)
                            if (!coverFile.exists()) {
                                return@BasicAlertDialogFragment
                            }
                            val coverFileName = coverFile.name
                            val coverFileSize = coverFile.length()
                            val coverLocalMedia = LocalMedia(
                                filePath = coverFilePath,
                                name = coverFileName,
                                size = coverFileSize,
                                fileType = null
                            )
                            val localMedia = LocalMedia(
                                filePath = filePath,
                                name = fileName,
                                size = customMessage.data.fileSize,
                                fileType = FileType.ZIP,
                                originalUri = storage?.uriString?.let { Uri.parse(it) }
                            )
                            UploadTasksManager.uploadFileAndSendDrawDraftMessage(
                                nimAccountId = chatViewModel.chatAccount,
                                localMedia = localMedia,
                                coverLocalMedia = coverLocalMedia,
                                message = message,
                            )
                            return@BasicAlertDialogFragment
                        }
                    }
                    NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
                    messageAdapter.removeMessage(message)
                    when (message.msgType) {
                        // Any other message has already been deleted from local history and
                        // removed from the list above, and is now sent anew. Text and image
                        // messages are sent as new messages with resend true; custom messages
                        // resend the same object and append it again.
                        MsgTypeEnum.text -> {
                            sendTextMessage(message.content, true)
                        }

                        MsgTypeEnum.image -> {
                            val attachment = message.attachment as ImageAttachment
                            sendMediaMessage(attachment.path, attachment.url.orEmpty(), true)
                        }

                        MsgTypeEnum.custom -> {
                            MsgRepository.sendMessage(message, true) { updatedMessage ->
                                messageAdapter.updateMessageStatus(updatedMessage)
                            }
                            messageAdapter.appendMessages(toChatItems(listOf(message)))
                            scrollToBottom()
                        }

                        else -> {}
                    }
                },
                negativeText = getString(CommonR.string.cancel),
            )
        ) {
            show(supportFragmentManager, "resend_dialog")
        }
    }

    private fun showNegotiationPayPreview(
        priceNegotiationMsgData: PriceNegotiationMsgData,
        clickedMessage: IMMessage
    ) {
        chatViewModel.fetchNegotiation(priceNegotiationMsgData.negotiationId).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    chatViewModel.isLoading.value = true
                }

                ResourceStatus.SUCCESS -> {
                    val payloads = resource.data!!
                    if (payloads.isPayable) {
                        PriceNegotiationPayDialog(
                            this@ChatActivity,
                            payloads.bill,
                            payloads.payMethods,
                            payloads.payAccount,
                            payloads.extra?.privilegeCouponName,
                            { payMethod -> payMethodClicked(payloads, payMethod) },
                            payloads.extra?.bigAmountServiceFeeDesc,
                            payloads.extra?.bigAmountServiceFeeTip,
                        ).show(supportFragmentManager, "PriceNegotiationPayPreviewDialog")
                    }
                    if (payloads.extra != null) {
                        if (payloads.negotiationDetail?.status == NegotiationStatus.INVALID) {
                            markNegotiationInvalid(clickedMessage)
                        }
                        toast(resource.data?.extra?.msg)
                    }
                    chatViewModel.isLoading.value = false
                }

                ResourceStatus.ERROR -> {
                    toast(resource.message)
                    chatViewModel.isLoading.value = false
                }
            }
        }
    }

    /**
     * Memes picked from the input bar are sent directly, and the row's status follows
     * updateMessageStatus.
     */
    private fun sendMemeItem(meme: MemeItem) {
        val message = chatViewModel.createMemeMessage(
            context = this,
            memeMessageData = meme,
            callback = { updatedMessage -> messageAdapter.updateMessageStatus(updatedMessage) }
        )
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * A meme saved from a message passes the VIP gate before it is added to the collection.
     */
    private fun saveMemeFromMessage(message: IMMessage) {
        val attachment = message.attachment
        val customAttachment = attachment as? CustomAttachment
        val customMessage = customAttachment?.msg
        if (customMessage is MemeMessage) {
            val meme = customMessage.data.toMemeItemHJ()
            if (handleMemeClick(meme)) return
            chatViewModel.collectIxdeRix(meme)
        }

    }

    private fun payMethodClicked(payloads: NegotiationPayloads, payMethod: SelectedPayMethod) {
        payloads.bill?.id?.let { billId ->
            when (payMethod.payMethod.methodType) {

                null,
                PayMethodType.E_PAY_H5,
                PayMethodType.E_PAY_BALANCE,
                PayMethodType.ANTOM,
                PayMethodType.ALIPAY_CN_DM,
                PayMethodType.ALIPAY_HK_DM -> {
                }

                PayMethodType.ALIPAY,
                PayMethodType.WE_CHAT -> {
                    // Alipay and WeChat go through observePayBill; the card id is passed for both.
                    payBill(
                        billId,
                        payMethod.payMethod.methodType,
                        payMethod.bankCardId,
                    )
                }

                PayMethodType.BALANCE_PAY -> {
                    payNegotiationBill(payloads)
                }

            }
        }
    }

    private fun quoteMessage(message: IMMessage) {
        chatViewModel.handledMessage.value = message
    }

    // Maps a custom message to its list item; LEFT variants are used for messages sent by the chat account
    private fun buildMessageItem(msg: IMMessage): ChatMessageInfo {
        val msgStatus = msg.status.toMessageStatus()
        val fromMe = msg.fromAccount == chatViewModel.chatAccount
        val extra = if (fromMe) {
            chatViewModel.userFlow.value
        } else {
            chatViewModel.ownerFlow.value
        }
        // The cast assumes a custom attachment; toChatItems calls this only for custom messages.
        // Subscribe, recall, opening, notification, assistant and tip messages use one row type
        // for both sides.
        val customMsg = (msg.attachment as CustomAttachment).msg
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
                // A gift with an id registers with giftReceiptTracker, which redraws the row when
                // it reports a change. A null id skips this, and the row still shows.
                customMsg.data.giftId?.let { giftId ->
                    chatViewModel.giftReceiptTracker.onGiftSent(giftId, msg) { messageAdapter.updateMessage(it) }
                }
                ChatMessageInfo(
                    type = if (fromMe) MessageType.GIFT_LEFT else MessageType.GIFT_RIGHT,
                    userExtra = extra,
                    msgStatus = msgStatus,
                    message = msg
                )
            }
            is GiftTipMessage -> {
                // Same pattern as gifts: a null giftId skips observation, and the tip card still
                // renders.
                customMsg.data.giftId?.let { tipId ->
                    chatViewModel.giftReceiptTracker.onGiftReceived(tipId) { messageAdapter.updateMessage(it) }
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
                message = fillUnsupportedContent(msg)
            )
            is PinMessage -> {
                // Pin messages are shown like unknown ones: a text row whose content
                // fillUnsupportedContent sets to the generic unknown string, since a PinMessage is
                // not an UnknownMessage.
                ChatMessageInfo(
                    type = if (fromMe) MessageType.TEXT_LEFT else MessageType.TEXT_RIGHT,
                    userExtra = extra,
                    isUnknownMessage = true,
                    msgStatus = msgStatus,
                    message = fillUnsupportedContent(msg)
                )
            }
        }
    }

    /**
     * Called by the Alipay and E-pay balance completion callbacks and by the failure dialog's paid
     * action. Without a stored bill id, it does nothing.
     */
    private fun refreshAfterPayment() {
        val billId = chatViewModel.payingBillId.value ?: return
        chatViewModel.fetchPaymentStatus(billId).observe(this) { handleRequestState(this, it) }
    }

    /**
     * The settings screen's result returns to UserSettingCallback, registered in onCreate.
     */
    private fun openUserSetting() {
        userSettingLauncher.launch(createUserSettingArgs())
    }

    private fun onCheckRemoveSession(it: CheckRemoveSessionPayload) {
        handleRemoveSessionCheck(it)
    }

    /**
     * Creates, lists and scrolls to a product message; the row updates through the callback as it
     * sends.
     */
    fun resendMessage(resend: Boolean = false, product: UserProduct) {
        val msg = chatViewModel.createProductMessage(this, resend, product) { newMsg ->
            messageAdapter.updateMessage(newMsg)
        }
        messageAdapter.appendMessages(toChatItems(listOf(msg)))
        scrollToBottom()
    }

    @Composable
    private fun LoginFailureContent() {
        AppTheme {
            val loadState = remember { mutableStateOf(LoadState.LOADED) }
            NimLoginFailureLayout(loadableState = loadState) {
                // Retrying only logs in to the IM again; this layout does not change
                // the load state itself.
                uiScope.launch { tryLoginNim() }
            }
        }
    }

    /**
     * Handles row taps on price negotiations: fetchNegotiationStatus, with the results handled by
     * handleNegotiationResult.
     */
    private fun observePriceNegotiation(
        priceNegotiationMsgData: PriceNegotiationMsgData,
        clickedMessage: IMMessage
    ) {
        chatViewModel.fetchNegotiationStatus(priceNegotiationMsgData.negotiationId)
            .observe(this) {
                handleNegotiationResult(clickedMessage, it)
            }
    }

    /**
     * Closes all three panels and the keyboard together, so no panel stays open under the list.
     */
    private fun hideAllPanels() {
        chatViewModel.isInputPanelShown.value = false
        chatViewModel.isMenuPanelShown.value = false
        chatViewModel.isExtraPanelShown.value = false
        binding.root.hideKeyboard()
    }

    /**
     * The row's measured height sizes the start-edge fade, so the fade covers the tab row exactly.
     */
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
                        .onSizeChanged { rowHeight.intValue = it.height },
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The tab list is read from the chat config during composition; each index
                    // renders through TabItemRenderer.
                    val tabs = ImModule.chatTabs.value
                    items(tabs.size) { index ->
                        TabItemRenderer(tabs, shape, this@ChatActivity)(this, index)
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

    private fun onResendClick(message: IMMessage) {
        showResendDialog(message)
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
        // Each page asks for up to 1000 newer messages. Example: after the anchor, pages of 1000,
        // 1000 and 300 stop at the third, short page. The list is then rebuilt from all 2301
        // collected messages, scrolled to the top, and the anchor at row 0 is highlighted.
        // toChatItems drops uuids repeated across pages. A full page at depth 0 ends with a
        // failure toast, so at most 11 pages are fetched.
        val limit = RECENT_FETCH_COUNT_LIMIT
        chatViewModel.loadMessagesAround(currentAnchorMessage, QueryDirectionEnum.QUERY_NEW, limit).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> chatViewModel.isLoading.value = true
                Status.SUCCESS -> {
                    val messages = resource.data ?: emptyList()
                    allLoadedMessages.addAll(messages)
                    if (messages.size < limit) {
                        val items = toChatItems(allLoadedMessages)
                        messageAdapter.clearMessages()
                        messageAdapter.appendMessages(items)
                        layoutManager.scrollToPosition(0)
                        chatViewModel.isLoading.value = false
                        highlightMessageAt(0)
                    } else if (maxRecursiveTime <= 0) {
                        toast(getString(R.string.load_message_failed))
                        chatViewModel.isLoading.value = false
                    } else {
                        loadNewerMessages(messages.last(), allLoadedMessages, maxRecursiveTime - 1)
                    }
                }
                Status.ERROR -> {
                    toast(getString(R.string.load_message_failed))
                    chatViewModel.isLoading.value = false
                }
            }
        }
    }

    /**
     * Cards are sent one after another, in list order, inside a single coroutine.
     */
    private fun sendCharacterCardMessages(characterCards: List<CharacterCard>) {
        uiScope.launch {
            characterCards.forEach { sendCharacterCard(it) }
        }
    }

    fun sendCollectionFolderMessage(resend: Boolean = false, msg: CollectionFolderMessage) {
        val message = chatViewModel.createCollectionMessage(this, resend, msg) { messageAdapter.updateMessage(it) }
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * The anchor is seeded as the first entry, so it becomes row 0, which is the row highlighted
     * when loading ends.
     */
    private fun loadMessagesFrom(anchorMessage: IMMessage) {
        loadNewerMessages(anchorMessage, mutableListOf(anchorMessage))
    }

    /**
     * If the current user has already reviewed the order, its review detail opens. Otherwise
     * review editing opens as buyer when the signed-in account matches the buyer or demander uid,
     * and as seller otherwise. Example: a product order whose buyerId is the signed-in uid opens
     * BUYER_REVIEW with TargetType.PRODUCT.
     */
    private fun openOrderReview(orderInfoForMsg: OrderInfoForMsg, ovs: Boolean) {
        val orderType = when (orderInfoForMsg) {
            is OrderInfoForMsg.ProductOrder -> OrderType.PRODUCT_ORDER
            is OrderInfoForMsg.ProjectOrder -> OrderType.PROJECT_ORDER
        }
        chatViewModel.fetchOrderReview(orderInfoForMsg.orderId, orderType, ovs).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> chatViewModel.isLoading.value = true
                Status.SUCCESS -> {
                    val payload = resource.data
                    // An existing review of the current user opens its detail page
                    if (payload != null && payload.reviews?.any { it.reviewUser?.isMyself == true } == true) {
                        when (orderInfoForMsg) {
                            is OrderInfoForMsg.ProductOrder -> OrderReviewNavigator.openOrderReviewDetailForOvs(
                                this@ChatActivity, ovs, orderInfoForMsg.orderId, payload
                            )
                            is OrderInfoForMsg.ProjectOrder -> OrderReviewNavigator.openOrderReviewDetail(
                                this@ChatActivity, orderInfoForMsg.projectId, payload
                            )
                        }
                        chatViewModel.isLoading.value = false
                        return@observe
                    }
                    val buyerUid = when (orderInfoForMsg) {
                        is OrderInfoForMsg.ProductOrder -> orderInfoForMsg.buyerId
                        is OrderInfoForMsg.ProjectOrder -> orderInfoForMsg.demanderId
                    }
                    val isBuyer = LoginManager.matchesAccount(uid = buyerUid)
                    OrderReviewNavigator.openReviewEditing(
                        this@ChatActivity,
                        OrderReviewNavigator.ReviewEditingArgs(
                            ovs,
                            orderInfoForMsg.orderId,
                            if (isBuyer) ReviewType.BUYER_REVIEW else ReviewType.SELLER_REVIEW,
                            if (orderType == OrderType.PRODUCT_ORDER) TargetType.PRODUCT else TargetType.PROJECT,
                            null,
                        )
                    )
                    chatViewModel.isLoading.value = false
                }
                Status.ERROR -> {
                    toast(resource.message)
                    chatViewModel.isLoading.value = false
                }
            }
        }
    }

    fun sendCommissionInvitationMessage(resend: Boolean = false, msg: CommissionInvitationMessage) {
        val message = chatViewModel.createCommissionMessage(this, resend, msg) { messageAdapter.updateMessage(it) }
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * The newest partner message in the loaded history becomes lastReceivedMessage, which
     * addObservers acknowledges again after a login. When the chat was opened with commission
     * data, an invitation card is then sent.
     */
    private fun loadHistoryMessages() {
        chatViewModel.loadHistory().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {}
                Status.SUCCESS -> {
                    val messages = resource.data
                    if (messages != null) {
                        val items = toChatItems(messages)
                        val lastPeerItem = items.lastOrNull { it.message.fromAccount == chatViewModel.chatAccount }
                        chatViewModel.lastReceivedMessage = lastPeerItem?.message
                        messageAdapter.appendMessages(items)
                    }
                    scrollToBottom()
                    val invitation = chatViewModel.chatSource
                    if (invitation != null) {
                        val data = CommissionInvitationMsgData(
                            invitation.commissionId,
                            invitation.name,
                            invitation.deadlineTsSecs,
                            invitation.minPriceCents,
                            invitation.maxPriceCents,
                            invitation.coverUrl,
                        )
                        sendCommissionInvitationMessage(msg = CommissionInvitationMessage(data))
                    }
                    isFirstLoad = true
                }
                Status.ERROR -> toast(resource.message.toString())
            }
        }
    }

    private fun onChangeDeadlineClicked(
        changeDeadlineMsgData: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        productDeadlineConfirmDialog(changeDeadlineMsgData, clickedMessage)
    }

    /**
     * Tapping the new-message action scrolls to the newest row and hides the label.
     */
    private fun hideNewMessageHint() {
        scrollToBottom()
        binding.messageNewLabel.visibility = View.GONE
    }

    private fun onDeadlineLoaded(message: IMMessage, result: Resource<DeadlinePayload>) {
        handleDeadlineResult(message, result)
    }

    /**
     * The banner shows only when asked to and AccountStatus reports the partner account as
     * enabled. The only call here passes false, which hides it.
     */
    private fun checkBannerVisibility(defaultVisible: Boolean) {
        val sessionId = chatViewModel.chatAccount
        if (defaultVisible && AccountStatus.isAccountEnabled(sessionId)) {
            binding.openBanner.visibility = View.VISIBLE
            return
        }
        binding.openBanner.visibility = View.GONE
    }

    private fun onProjectChangeDeadlineClicked(
        changeDeadlineMsgData: ProjectChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        projectDeadlineConfirmDialog(changeDeadlineMsgData, clickedMessage)
    }

    /**
     * An image with neither a local path nor a URL does nothing. Unsent images (null, draft,
     * sending or failed status) open alone from their URL or local file. Sent ones open the
     * session's image viewer at this message's uuid.
     */
    private fun onImageMessageClicked(message: IMMessage) {
        val attachment: FileAttachment = message.attachment as ImageAttachment
        val path = attachment.path
        if (path.isNullOrEmpty()) {
            val url = attachment.url
            if (url.isNullOrEmpty()) {
                return
            }
        }
        when (message.status) {
            null, MsgStatusEnum.draft, MsgStatusEnum.sending, MsgStatusEnum.fail -> {
                val url = attachment.url
                val localPath = attachment.path
                val file = if (localPath != null) File(localPath) else null
                ImageViewer.openSingleImage(this, ImageViewer.ImageData(url = url, file = file))
            }
            MsgStatusEnum.success, MsgStatusEnum.read, MsgStatusEnum.unread -> {
                ChatRouter.openMessageImageViewer(this, message.sessionId, message.uuid)
            }
        }
    }

    /**
     * Uses fetchNegotiationStatus. An invalid negotiation runs onInvalid, which redraws the row.
     */
    private fun rejectNegotiation(negotiationId: String, onInvalid: () -> Unit) {
        chatViewModel.fetchNegotiationStatus(negotiationId).observe(this) { onNegotiationRejected(onInvalid, it) }
    }

    internal fun refreshMessage(message: IMMessage) {
        messageAdapter.updateMessage(message)
    }

    private fun createFilePicker() = MediaPicker(this, { list -> onFilesPicked(list) })

    private fun onRevokeClicked(message: IMMessage) {
        val title = AppContext.context.getString(R.string.im_chat_revoke_title)
        val confirmText = AppContext.context.getString(R.string.im_chat_revoke_confirm)
        val cancelText = AppContext.context.getString(CommonR.string.common_cancel)
        val confirmDialog = BasicAlertDialogFragment(
            title = title,
            description = "",
            positiveText = confirmText,
            onPositiveClicked = { onRevokeConfirmed(message) },
            negativeText = cancelText
        )
        confirmDialog.show(supportFragmentManager)
    }

    /**
     * Only the two known action strings react; any other action is ignored.
     */
    private fun onProjectActionClicked(action: String, projectId: String) {
        if (action == "project_detail") {
            ProjectDetailLauncher.open(this, projectId)
        } else if (action == "order_workstation") {
            chatViewModel.fetchProjectUserType(projectId).observe(this) { onProjectUserTypeLoaded(projectId, it) }
        }
    }

    private fun onNegotiationRejected(onInvalid: () -> Unit, result: Resource<NegotiationPayloads>) {
        when (result.status) {
            Status.LOADING -> chatViewModel.isLoading.value = true
            Status.SUCCESS -> {
                if (result.data!!.extra != null) {
                    val details = result.data!!.negotiationDetail
                    if (details?.status == NegotiationStatus.INVALID) {
                        onInvalid()
                    }
                    val extra = result.data!!.extra
                    toast(extra?.msg)
                }
                chatViewModel.isLoading.value = false
            }
            Status.ERROR -> {
                toast(result.message)
                chatViewModel.isLoading.value = false
            }
        }
    }

    /**
     * Only the first picked file is uploaded and sent.
     */
    private fun onFilesPicked(mediaManagements: List<MediaSelection>) {
        mediaManagements.firstOrNull()?.localMedia?.let { UploadTasksManager.uploadFileAndSendMessage(chatViewModel.chatAccount, it) }
    }

    private fun onRevokeConfirmed(message: IMMessage) {
        revokeMessage2(message)
    }

    /**
     * userType 1 opens the employer workstation and 2 the artist workstation; any other value,
     * including null, shows a toast.
     */
    private fun onProjectUserTypeLoaded(projectId: String, result: Resource<ProjectUserTypeResp>) {
        when (result.status) {
            Status.LOADING -> chatViewModel.isLoading.value = true
            Status.SUCCESS -> {
                chatViewModel.isLoading.value = false
                val userType = result.data?.userType
                if (userType == 1) {
                    StationDetailNavigator.openEmployerStationDetail(this, projectId)
                } else if (userType == 2) {
                    StationDetailNavigator.openArtistStationDetail(this, projectId)
                } else {
                    toast("\u60a8\u4e0d\u5c5e\u4e8e\u6b64\u9879\u76ee")
                }
            }
            Status.ERROR -> {
                chatViewModel.isLoading.value = false
                toast(result.message)
            }
        }
    }

    private fun loadProjectDeadline(deadlineId: String, message: IMMessage) {
        chatViewModel.fetchProjectDeadlineInfo(deadlineId).observe(this) { onProjectDeadlineLoaded(message, it) }
    }

    private fun onMemeClicked(meme: MemeMsgData) {
        ImageViewer.openSingleImage(this, ImageViewer.ImageData(url = meme.url))
    }

    /**
     * A suggested question row sends its text as a normal text message.
     */
    private fun onQuestionClicked(question: String) {
        sendTextMessage(question)
    }

    private fun onProjectDeadlineLoaded(message: IMMessage, result: Resource<ProjectDeadlinePayload>) {
        handleProjectDeadlineResult(message, result)
    }

    private fun onReplyClicked(message: IMMessage) {
        chatViewModel.handledMessage.value = message
    }

    /**
     * Only SELLER_INCREASE and BUYER_REDUCE query the server on agree; the other two types do
     * nothing here.
     */
    private fun onNegotiationAgreeClicked(
        negotiationId: String,
        negotiationType: NegotiationType,
        clickedMessage: IMMessage
    ) {
        when (negotiationType) {
            NegotiationType.SELLER_INCREASE, NegotiationType.BUYER_REDUCE ->
                observeNegotiation(negotiationId) { onAgreedNegotiationInvalid(clickedMessage) }
            NegotiationType.BUYER_INCREASE, NegotiationType.SELLER_REDUCE -> Unit
        }
    }

    // The list follows its newest message (as addMessageAndRefresh does).
    internal fun refreshMessages() = scrollToBottom()

    /**
     * Example: with 12 rows it jumps to position 11. With no rows it returns, since position -1
     * would not exist.
     */
    private fun scrollToBottom() {
        if (messageAdapter.itemCount == 0) {
            return
        }
        binding.messageList.scrollToPosition(messageAdapter.itemCount - 1)
    }

    private fun createMediaPicker() = MediaPicker(
        this,
        { list -> onMediaPicked(list) },
    )

    private fun onAgreedNegotiationInvalid(message: IMMessage) {
        refreshMessage(message)
    }

    private fun pickFile() {
        filePicker.launchFilePicker(FileUploadUtil.getSceneFileTypes(UploadTasksManager.defaultUploadParams.scene), 209715200L)
    }

    /**
     * Entry point for album and camera picks made through mediaPicker.
     */
    private fun onMediaPicked(mediaManagements: List<MediaSelection>) {
        if (mediaManagements.isEmpty()) {
            return
        }
        // Several selections are sent one at a time, each as its own message.
        if (mediaManagements.size > 1) {
            mediaManagements.forEach { onMediaPicked(listOf(it)) }
            return
        }
        var media = mediaManagements[0].localMedia ?: return
        // Without the chat's account there is no upload target, so the pick is dropped.
        val sellerId = chatViewModel.chatAccount.ifEmpty { return }
        if (media.dbMimeType != null) {
            // Move the picked file into the upload cache under a random name
            try {
                val fileName = UUID.randomUUID().toString()
                val file = File(CacheDir.IM_FILE_UPLOAD_CACHE.ensureDir(), fileName)
                // renameTo returns false when the move fails, and the media then keeps its
                // original path.
                if (File(media.filePath).renameTo(file)) {
                    media = media.copy(filePath = file.absolutePath)
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        // The click is logged before the upload starts; the upload task sends the message once the
        // file is stored.
        EventTracker.logFileSendClick(this)
        UploadTasksManager.uploadFileAndSendMessage(sellerId, media)
    }

    private fun onResendClicked(message: IMMessage) {
        showResendDialog(message)
    }

    private fun onNegotiationRejectClicked(
        negotiationId: String,
        negotiationType: NegotiationType,
        clickedMessage: IMMessage
    ) {
        when (negotiationType) {
            NegotiationType.SELLER_INCREASE, NegotiationType.BUYER_REDUCE ->
                rejectNegotiation(negotiationId) { onRejectedNegotiationInvalid(clickedMessage) }
            NegotiationType.BUYER_INCREASE, NegotiationType.SELLER_REDUCE -> Unit
        }
    }

    /**
     * Up to nine items per pick, with the same single-item size limit in both branches. When the
     * watermark permission is on, the picker also offers the app watermark, preselected from
     * PickImageWatermarkSettings, with a checkbox.
     */
    private fun pickMedia() {
        val maxImageSelectNumber: Int? = 9
        if (UserPermissions.addWatermark.getValue() == true) {
            mediaPicker.launchPhotoPicker(
                MediaPicker.photoAndVideoTypes,
                maxImageSelectNumber,
                singlePhotoSizeMax = 20971520L,
                confirmButtonText = "发送",
                useAppWatermark = true,
                initialSelectedWatermark = PickImageWatermarkSettings.imSendImagePickImageWatermark,
                showWatermarkCheckbox = true
            )
            return
        }
        mediaPicker.launchPhotoPicker(
            MediaPicker.photoAndVideoTypes,
            maxImageSelectNumber,
            singlePhotoSizeMax = 20971520L,
            confirmButtonText = "发送"
        )
    }

    private fun ignoreMessageClick(message: IMMessage) {
    }

    private fun onRejectedNegotiationInvalid(message: IMMessage) {
        refreshMessage(message)
    }

    /**
     * The camera uses the same media types and size limit as the album picker, and its result also
     * reaches onMediaPicked.
     */
    private fun openCamera() {
        mediaPicker.launchCamera(MediaPicker.photoAndVideoTypes, 20971520L)
    }

    private fun onPriceNegotiationClicked(messageData: PriceNegotiationMsgData, clickedMessage: IMMessage) {
        observePriceNegotiation(messageData, clickedMessage)
    }

    /**
     * Sends one card as a new message, not a resend; the row updates through the callback.
     */
    private fun sendCharacterCard(card: CharacterCard) {
        val message = chatViewModel.createCharacterCardMessage(false, card) { messageAdapter.updateMessage(it) }
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * The artwork row is redrawn through onArtworkMessageSent as its status changes.
     */
    internal fun sendArtworkMessage(resend: Boolean, msg: ArtworkMessage) {
        val message = chatViewModel.createArtworkMessage(this, resend, msg) { onArtworkMessageSent(it) }
        messageAdapter.appendMessages(toChatItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * Companion helpers take the activity explicitly and reach its private members through it.
     */
    companion object {
        /**
         * When checkPaid is true, the stored bill and method are cleared and the pay dialog is
         * dismissed. When it is false, everything is left as it is. When it is null, or the
         * request fails, the failure dialog opens. The result data is cast to StatusResponse.
         */
        private fun handleRequestState(activity: ChatActivity, result: Resource<Any?>) {
            when (result.status) {
                ResourceStatus.SUCCESS -> {
                    when (PaymentStatusChecker.checkPaid(result.data!! as StatusResponse)) {
                        true -> {
                            activity.chatViewModel.payingBillId.value = null
                            // 清除支付类型
                            activity.chatViewModel.selectedPayMethodType.value = null
                            activity.dismissPayPreviewDialog()
                        }

                        false -> {}
                        null -> activity.showPayFailureDialog()
                    }.exhaustive
                    activity.chatViewModel.isLoading.value = false
                }

                ResourceStatus.LOADING -> {
                    activity.chatViewModel.isLoading.value = true
                }

                ResourceStatus.ERROR -> {
                    activity.showPayFailureDialog()
                    activity.chatViewModel.isLoading.value = false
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

        /**
         * remember(activity) keeps the same click lambda across recompositions for this activity.
         * A tap scrolls to the newest row and hides the label.
         */
        @Composable
        private fun composeContent(activity: ChatActivity) {
            actionButton(onClick = remember(activity) {
                {
                    activity.hideNewMessageHint()
                }
            })
        }

        private fun appendMessage(activity: ChatActivity, message: IMMessage) {
            activity.messageAdapter.appendMessages(activity.toChatItems(listOf(message)))
        }

        /**
         * Nothing happens unless drafts are selected. Otherwise the click is reported, and a copy
         * of the selected draft list is exported, with the export callback sending through
         * sendFileMessage.
         */
        private fun openPainting(activity: ChatActivity) {
            activity.apply {
                if (chatViewModel.selectedDrawDrafts.isNotEmpty()) {
                    EventTracker.reportEvent(this, "im_painting_click")
                    chatViewModel.exportDrawDrafts(
                        this,
                        ArrayList(chatViewModel.selectedDrawDrafts)
                    ) { huajiaFile, coverFile, name, extra -> sendFileMessage(this, huajiaFile, coverFile, name, extra) }
                }
            }
        }

        /**
         * Opens the common reply screen; its result returns to CommonReplyCallback.
         */
        private fun launchCommonReply(activity: ChatActivity) {
            activity.apply { commonReplyLauncher.launch(UnitArg) }
        }

        private fun refreshChatState(activity: ChatActivity) {
            activity.apply { observeChatSession() }
        }

        private fun addMessage(activity: ChatActivity, it: IMMessage) {
            activity.apply { messageAdapter.updateMessageStatus(it) }
        }

        /**
         * Page size and page count for loadNewerMessages.
         */
        private const val RECENT_FETCH_COUNT_LIMIT = 1000
        private const val RECENT_FETCH_MAX_PAGES = 10
    }
}
