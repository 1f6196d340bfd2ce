/*
 * Backs a one-to-one chat screen whose peer is chatAccount. It filters the IM SDK's
 * incoming-message and receipt callbacks down to that peer and republishes them as shared flows.
 * It loads local history, optionally first aligning it with server history, and builds text, image
 * and custom-attachment messages that go out through MsgRepository after a read receipt for the
 * newest received message. Many REST calls are wrapped as LiveData of Resource, and Compose state
 * is kept for the input bar, panels, the "more" menu and profile decoration. chatAccount must be
 * set before registerObservers, loadHistory or any send, since all of them filter or address by
 * it, and onCleared removes the observers that registerObservers added.
 */
package chat.audit

import app.repository2.LoginManager
import app.repository2.ConfigRepository
import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.network.AlertResult
import app.network.OkResponse
import wc.CharacterCardsSource
import character.CharacterCardSource
import chat.ChatApi
import order.deadline.DeadlineApi
import app.deadline.DeadlineApi as ProjectDeadlineApi
import app.negotiation.NegotiationPriceApi
import app.negotiation2.NegotiationApi
import im.chat.api.ChatDetailApi
import im.chat.api.MessagePinApi
import chaticons.ChatMenuIcons
import chat.inputmore.InputMoreKey
import chat.inputmore.InputMoreModule
import app.cache.IMRepository
import app.codec.BinaryCodec
import app.ext2.awaitIo
import chatres.ChatDrawables
import chatres.ChatStrings
import chatmessage.ChatMessageInfo
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.im.model.IMDecorationInfoListPayload
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import com.netease.huajia.im_base.model.custommsg.CharacterCardMessage
import com.netease.huajia.im_base.model.custommsg.CharacterSettingMsgData
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_base.model.custommsg.GiftMsgData
import com.netease.huajia.im_base.model.custommsg.LocalDataForPriceMsg
import com.netease.huajia.im_base.model.custommsg.MemeMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
import com.netease.huajia.im_base.model.custommsg.ProductMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMsgData
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import com.netease.huajia.im_chat_detail.model.ChatUserInfoPayload
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.im_chat_detail.model.MsgAuditInfo
import com.netease.huajia.im_chat_detail.model.ProjectUserTypeResp
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.orders_base.model.OrderReviewDetailPayload
import com.netease.huajia.orders_base.model.StatusResponse
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageKey
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import coroutines.launchCatching
import im.customattachment.CustomAttachment
import approval.ApprovalStatus
import draft2.DraftArchive
import draft2.DraftStorage
import draw.DrawDraftStore
import app.gift.dialog.GiftDetailShownState
import chat.emoji.reply.CommonReplyUiState
import app.status.ReceiveStatus
import im.recall.MsgRepository
import im.recall.RecalledMsgEvent
import imres.ImResources
import app.im.YunxinUserInfo
import java.io.File
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.media2.LocalMedia
import app.imageops.ImageFormat
import im.emoji.MemeMsgAdapter as IxdeRixItem
import im.emoji.MemeItem as MemeData
import memedesc.MemeDescriber
import im.store.MsgSyncedPeriodStore
import msgsummary.MessageSummary
import negotiation.NegotiationStatus
import com.netease.nimlib.sdk.StatusCode
import app.chat.message.UserInfoCache
import app.chat.message.fromNickNullable
import app.im.download.isControlMessage
import app.im.download.isPinnedMessage
import app.im.download.queryMessageListExHuajia
import app.im.download.setRemoveSessionSign
import app.im.nim.await
import ordertype.OrderType
import app.orders.OrderEvaluationApi
import app.orders.PayOrderApi
import project.usertype.ProjectUserTypeRepository
import app.paging.PagingConfigs
import app.pay3.PayChannel as PayMethodType
import picker.MediaFilter
import viewmodel.ext.loadDataCompat as requestLiveData
import resource.Resource
import time.TimeUtils
import userconfig.UserConfigs

class ChatViewModel : ViewModel() {

    /**
     * Set only by applyUserInfoPayload; a non-null value is what lets the DONATE entry into
     * menuItemsFlow.
     */
    var cooperation: ChatUserInfoPayload.Cooperation? = null
        private set
    /**
     * Taken from the payload's giftUrl in applyUserInfoPayload; while null the GIFT entry is
     * dropped from the menu.
     */
    var giftId: String? = null
        private set
    var chatSource: ChatRouter.CommissionForChat? = null
    /**
     * True between startChatting and stopChatting.
     */
    var isChatting = false
        private set
    var lastSentMessage: IMMessage? = null
    /**
     * The newest received message that may still lack a read receipt; sendMessageReceipt keeps the
     * later of the stored and passed message by time and clears it once a receipt at least that
     * new succeeds.
     */
    var lastReceivedMessage: IMMessage? = null

    /**
     * The peer's IM account; both observers filter by it and every created message is addressed to
     * it, so it must be set before they run.
     */
    var chatAccount = ""
    var routeType = ChatRouter.AutoReplyType.DEFAULT

    /**
     * Filled first from UserInfoCache, then again from the loadUserInfo callback.
     */
    private val userDisplayInfo = MutableLiveData<YunxinUserInfo>()

    val displayName = MutableLiveData<String?>(null)
    val selectedPayMethodType = MutableLiveData<PayMethodType?>(null)
    val subtitleText = MutableLiveData<String?>(null)
    val titleText = MutableLiveData<String?>(null)
    val decorationInfo = MutableLiveData<IMDecorationInfoListPayload?>(null)

    /**
     * The peer's extra data: name and avatar come from loadUserBasicInfo, while avatar frame, VIP
     * status, name colours and the received-bubble skin come from initDecorationInfo, each update
     * keeping the other fields.
     */
    val userFlow = MutableStateFlow(ChatMessageInfo.UserExtra())
    /**
     * The signed-in user's extra data, updated only by initDecorationInfo.
     */
    val ownerFlow = MutableStateFlow(ChatMessageInfo.UserExtra())

    val chatNote: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue())

    // Written from the chat activity's calls (held by no piece): the bill being paid and its bank card, kept for a
    // retry, and which of the input's panels shows.
    val payingBillId = MutableLiveData<String?>(null)
    val selectedBankCardId = MutableLiveData<String?>(null)
    val isInputPanelShown: MutableState<Boolean> = mutableStateOf(false)
    val isMenuPanelShown: MutableState<Boolean> = mutableStateOf(false)
    val isExtraPanelShown: MutableState<Boolean> = mutableStateOf(false)
    // The input bar's states (held by no file; written from the bar's call): a text is sent only when it is not
    // blank, the meme panel is the extra panel, and a chat with a user (not an official account) is a private one.
    val sendButtonEnabled: State<Boolean> = derivedStateOf { chatNote.value.text.isNotBlank() }
    val expressionReplyVisible: State<Boolean> get() = isExtraPanelShown
    val privateSession: Boolean get() = !ChatRouter.SpecialAccountChecker.isSystemAccount(chatAccount)
    val handledMessage: MutableState<IMMessage?> = mutableStateOf(null)
    val dialogShown: MutableState<Boolean> = mutableStateOf(false)
    val chatInitialized: MutableState<Boolean> = mutableStateOf(false)
    val errorFlag: MutableState<Boolean> = mutableStateOf(false)

    val commonReplyUiState = CommonReplyUiState()
    val giftReceiptTracker = GiftReceiptTracker()
    val giftDetailShownState = GiftDetailShownState()

    /**
     * With no replay, batches emitted while nothing collects are lost; with collectors, up to 10
     * batches are buffered before emit suspends, and since the observers emit from a launched
     * coroutine the SDK callback itself never waits.
     */
    private val _newMessages = MutableSharedFlow<List<IMMessage>>(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val newMessages: SharedFlow<List<IMMessage>> = _newMessages.asSharedFlow()

    private val _receipts = MutableSharedFlow<List<MessageReceipt>>(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val receipts: SharedFlow<List<MessageReceipt>> = _receipts.asSharedFlow()

    private val _auditInfos = MutableSharedFlow<Map<String, MsgAuditInfo>>(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val auditInfos: SharedFlow<Map<String, MsgAuditInfo>> = _auditInfos.asSharedFlow()

    /**
     * Recall events come straight from MsgRepository, so they are not filtered by chatAccount
     * here.
     */
    val recalledMsgEvents: SharedFlow<RecalledMsgEvent> = MsgRepository.recalledEvents

    /**
     * Caching in viewModelScope lets a recollecting screen reuse already loaded pages instead of
     * restarting the paging source.
     */
    val characterCardsFlow: Flow<PagingData<CharacterCard>> = Pager(
        config = PagingConfigs.createConfig(8),
        pagingSourceFactory = {
            CharacterCardsSource(CharacterCardSource.IM)
        }
    ).flow.cachedIn(viewModelScope)

    val inSession = MutableLiveData(false)

    val selectedCharacterCards: SnapshotStateList<CharacterCard> = mutableStateListOf()

    /**
     * Backed by Compose state, so assigning a new list recomposes readers.
     */
    var characterCards: List<CharacterCard> by mutableStateOf(emptyList())

    val selectedDrawDrafts: SnapshotStateList<DrawDraft> = mutableStateListOf()

    /**
     * Full menu definition in display order; menuItemsFlow and applyUserInfoPayload only ever pick
     * from this list, so its order is the order shown.
     */
    val menuItems: List<InputMoreModule> = listOf(
        InputMoreModule(icon = ChatMenuIcons.picture, title = ChatStrings.picture, clickKey = InputMoreKey.PICTURE),
        InputMoreModule(icon = ChatMenuIcons.workFile, title = ChatStrings.workFile, clickKey = InputMoreKey.WORK_FILE),
        InputMoreModule(icon = ChatMenuIcons.file, title = ChatStrings.file, clickKey = InputMoreKey.FILE),
        InputMoreModule(icon = ChatMenuIcons.characterCard, title = ChatStrings.myCharacterCard, clickKey = InputMoreKey.MY_CHARACTER_CARD),
        InputMoreModule(icon = ImResources.giftIcon, title = ChatStrings.gift, clickKey = InputMoreKey.GIFT),
        InputMoreModule(icon = ChatMenuIcons.product, title = ChatStrings.product, clickKey = InputMoreKey.PRODUCT),
        InputMoreModule(icon = ChatMenuIcons.project, title = ChatStrings.project, clickKey = InputMoreKey.PROJECT),
        InputMoreModule(icon = ChatDrawables.donateIcon, title = ChatStrings.donate, clickKey = InputMoreKey.DONATE),
        InputMoreModule(icon = ChatMenuIcons.collection, title = ChatStrings.collection, clickKey = InputMoreKey.COLLECTION),
        InputMoreModule(icon = ChatMenuIcons.draw, title = ChatStrings.draw, clickKey = InputMoreKey.DRAW)
    )

    /**
     * At construction cooperation and giftId are still null, so DONATE and GIFT start hidden until
     * applyUserInfoPayload can add them. FILE and DRAW need the config value to be exactly true,
     * so a null value hides them.
     */
    val menuItemsFlow = MutableStateFlow(
        menuItems.filter {
            when (it.clickKey) {
                InputMoreKey.PICTURE,
                InputMoreKey.MY_CHARACTER_CARD,
                InputMoreKey.PRODUCT,
                InputMoreKey.PROJECT,
                InputMoreKey.COLLECTION -> true
                InputMoreKey.WORK_FILE -> isWorkFileAllowed()
                InputMoreKey.DONATE -> cooperation != null
                InputMoreKey.GIFT -> giftId != null
                InputMoreKey.FILE -> UserConfigs.fileMessageEnabled.value.get() == true
                InputMoreKey.DRAW -> UserConfigs.drawMessageEnabled.value.get() == true
            }
        }
    )

    /**
     * The callback skips empty maps, so auditInfos only carries batches that contain at least one
     * entry.
     */
    val auditHelper = MessageAuditState(
        { viewModelScope },
        { msgIdToAuditInfoMap ->
            if (msgIdToAuditInfoMap.isNotEmpty()) {
                viewModelScope.launch {
                    _auditInfos.emit(msgIdToAuditInfoMap)
                }
            }
        }
    )

    /**
     * Accepts a message from the peer whatever its session id, while tips and own messages pass
     * only when their session id is chatAccount. Control and pinned messages are always dropped;
     * with no login session the own-account test compares against null.
     */
    private val incomingObserver = Observer<List<IMMessage>> { messages ->
        // keep tips, messages from the peer and own messages in this session
        val received = messages.filter { message ->
            ((message.msgType == MsgTypeEnum.tip && message.sessionId == chatAccount) ||
                message.fromAccount == chatAccount ||
                (message.fromAccount == LoginManager.session?.yunxin?.accid &&
                    message.sessionId == chatAccount)) &&
                !message.isControlMessage() && !message.isPinnedMessage()
        }
        if (received.isNotEmpty()) {
            viewModelScope.launch {
                _newMessages.emit(received)
            }
        }
    }

    /**
     * Receipts for other sessions are dropped and an all-foreign batch emits nothing.
     */
    private val receiptObserver = Observer<List<MessageReceipt>> { receiptList ->
        val sessionReceipts = receiptList.filter { it.sessionId == chatAccount }
        if (sessionReceipts.isNotEmpty()) {
            viewModelScope.launch {
                _receipts.emit(sessionReceipts)
            }
        }
    }

    /**
     * No replay and a buffer of 3 with DROP_OLDEST, so emit never suspends; a fourth pending toast
     * pushes out the oldest one.
     */
    val toastEvents = MutableSharedFlow<ToastEvent>(0, 3, BufferOverflow.DROP_OLDEST)

    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    val translatorState = IMTranslatorState()

    /**
     * The peer's chat skin URL, written by initDecorationInfo and null when the peer has no
     * decoration entry.
     */
    val chatBackground: MutableState<String?> = mutableStateOf(null)

    /**
     * Returns LiveData that is set to loading on the calling thread, then posts from an IO
     * coroutine. If the loadServerMsgRaw feature is not exactly true, or MsgSyncedPeriodStore
     * already sees the result as synced, the local query is returned as is. Otherwise 100 older
     * server messages are pulled from the anchor, the range is marked synced, and the local query
     * is repeated and marked again. Only IMApiException becomes an error Resource.
     */
    private fun loadMessage(
        anchor: IMMessage,
        direction: QueryDirectionEnum,
        limit: Int
    ): MutableLiveData<Resource<List<IMMessage>>> {
        val result = MutableLiveData<Resource<List<IMMessage>>>()
        result.value = Resource.loading()
        val msgService = NIMClient.getService(MsgService::class.java)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var messages = queryMessages(msgService, anchor, direction, limit)
                if (ConfigRepository.androidConfig.features?.loadServerMsgRaw != true) {
                    result.postValue(Resource.success(messages))
                    return@launch
                }
                val aligner = MsgSyncedPeriodStore(chatAccount)
                if (aligner.isSynced(messages)) {
                    result.postValue(Resource.success(messages))
                    return@launch
                }
                // pull the server history so local messages can be aligned, then query again
                val future = NIMClient.getService(MsgService::class.java)
                    .pullMessageHistoryEx(anchor, 0L, 100, QueryDirectionEnum.QUERY_OLD, true)
                val remoteMessages = future.await()
                // An anchor with no sender is left out of the marked range; a real anchor is added
                // so the marked range reaches it.
                if (TextUtils.isEmpty(anchor.fromAccount)) {
                    aligner.markSynced(remoteMessages)
                } else {
                    val alignList = ArrayList<IMMessage>()
                    alignList.add(anchor)
                    alignList.addAll(remoteMessages)
                    aligner.markSynced(alignList)
                }
                messages = queryMessages(msgService, anchor, direction, limit)
                if (TextUtils.isEmpty(anchor.fromAccount)) {
                    aligner.markSynced(messages)
                } else {
                    // Here the anchor is appended after the re-queried messages, whereas the first
                    // marking puts it before the remote ones.
                    val alignList = ArrayList<IMMessage>()
                    alignList.addAll(messages)
                    alignList.add(anchor)
                    aligner.markSynced(alignList)
                }
                result.postValue(Resource.success(messages))
            } catch (e: IMApiException) {
                e.printStackTrace()
                result.postValue(Resource.error(e.message))
            }
        }
        return result
    }

    @Throws(IMApiException::class)
    private suspend fun queryMessages(
        msgService: MsgService,
        anchor: IMMessage,
        direction: QueryDirectionEnum,
        expectedCount: Int
    ): List<IMMessage> {
        return msgService.queryMessageListExHuajia(anchor, direction, expectedCount, true)
    }

    /**
     * Every custom-message send first acknowledges the newest received message, so replying also
     * marks the peer's messages as read.
     */
    private fun sendMessage(
        message: IMMessage,
        resend: Boolean,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        sendMessageReceipt(lastReceivedMessage)
        return MsgRepository.sendMessage(message, resend, callback)
    }

    /**
     * Called from onCleared; passing false removes the same observer instances that
     * registerObservers added.
     */
    private fun unregisterObservers() {
        // The observers are removed whatever the IM login state, since registering does not check
        // it either.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeMessageReceipt(receiptObserver, false)
    }

    /**
     * isLoading brackets the call so the screen can show progress while collecting.
     */
    fun collectIxdeRix(meme: MemeData) {
        viewModelScope.launch {
            isLoading.value = true
            IxdeRixManager.collectMeme(meme)
            isLoading.value = false
        }
    }

    fun loadChatNote() {
        viewModelScope.launch {
            IMRepository.loadChatNotes(listOf(chatAccount))
        }
    }

    fun deleteIxdeRix(id: Int) {
        viewModelScope.launch {
            isLoading.value = true
            IxdeRixManager.deleteMemes(listOf(id))
            isLoading.value = false
        }
    }

    /**
     * Uses an empty message at a fixed time as the anchor and asks for up to 200 older messages
     * through loadMessage.
     */
    fun loadHistory(): LiveData<Resource<List<IMMessage>>> {
        val anchor = MessageBuilder.createEmptyMessage(chatAccount, SessionTypeEnum.P2P, 4611686018427387903L)
        return loadMessage(anchor, QueryDirectionEnum.QUERY_OLD, 200)
    }

    /**
     * setChattingAccount runs only while the SDK reports LOGINED, so a chat started before login
     * does not reach the SDK.
     */
    fun startChatting() {
        isChatting = true
        // Entering the chat sends a receipt for lastReceivedMessage when one is set; null is ignored
        // by sendMessageReceipt.
        sendMessageReceipt(lastReceivedMessage)
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java).setChattingAccount(chatAccount, SessionTypeEnum.P2P)
        }
    }

    /**
     * Mirrors startChatting, resetting the SDK's chatting account to MSG_CHATTING_ACCOUNT_NONE
     * only when logged in.
     */
    fun stopChatting() {
        isChatting = false
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P)
        }
    }

    /**
     * Public entry to loadMessage for paging from a given message; the defaults match
     * loadHistory's direction and size.
     */
    fun loadMessagesAround(
        anchor: IMMessage,
        direction: QueryDirectionEnum = QueryDirectionEnum.QUERY_OLD,
        limit: Int = 200
    ): MutableLiveData<Resource<List<IMMessage>>> {
        return loadMessage(anchor, direction, limit)
    }

    /**
     * isLoading is turned on here and turned off by exportDrawDraftsTask after the last draft.
     */
    fun exportDrawDrafts(
        context: Context,
        drawDrafts: List<DrawDraft>,
        onDrawDraftExport: (File, File, String, String?) -> Unit
    ) {
        isLoading.value = true
        viewModelScope.launchCatching {
            exportDrawDraftsTask(drawDrafts, context, onDrawDraftExport)
        }
    }

    // Packs each draft into a randomly named archive in the cache directory and hands it to the callback
    private suspend fun exportDrawDraftsTask(
        drafts: List<DrawDraft>,
        context: Context,
        exportCallback: (
            zippedFile: File,
            coverFile: File,
            fileName: String,
            draftDir: String?
        ) -> Unit
    ) {
        // Each draft is exported in turn; an IOException is logged and the loop moves on to the
        // next draft.
        drafts.forEach {
            try {
                val fileHelper = DraftStorage(context, it.id)
                // 16 random bytes give each export its own cache file name; the
                // user-facing name is passed separately as the draft's name plus ".huajia".
                val fileName = BinaryCodec.randomHexString(16)
                val sep = File.separator
                val file = File("${context.cacheDir.absolutePath}$sep$fileName.huajia")
                val coverFile = File("${context.cacheDir.absolutePath}$sep${fileName}_cover")
                // Kotlin's copyTo refuses an existing target, and the random name keeps the target
                // new. A draft with no cover still passes the cover path, but nothing is written
                // to it.
                fileHelper.coverFile?.let { coverExistingFile ->
                    coverExistingFile.copyTo(coverFile)
                }
                DraftArchive.instance.exportDraft(
                    context,
                    it.id,
                    file
                )
                // The callback runs inside awaitIo and is awaited before the next draft starts.
                awaitIo {
                    exportCallback.invoke(
                        file,
                        coverFile,
                        it.name + ".huajia",
                        fileHelper.draftDir?.absolutePath
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        isLoading.value = false

    }

    /**
     * Project orders use the commission evaluation list and ignore ovs; every other type passes
     * ovs on.
     */
    fun fetchOrderReview(
        orderId: String,
        orderType: OrderType,
        ovs: Boolean
    ): LiveData<Resource<OrderReviewDetailPayload>> =
        requestLiveData {
            if (orderType == OrderType.PROJECT_ORDER) OrderEvaluationApi.fetchCommissionEvaluationList(orderId)
            else OrderEvaluationApi.fetchEvaluationList(orderId, ovs)
        }

    /**
     * A cached user is applied at once and marks the result success; loadUserInfo then applies
     * fresh data, so observers can see success twice. Each write to userFlow replaces only name
     * and avatar, with null turned into an empty string.
     */
    fun loadUserBasicInfo(): MutableLiveData<Resource<Unit>> {
        val result = MutableLiveData<Resource<Unit>>()
        result.value = Resource.loading()
        val cachedInfo = UserInfoCache.getCachedUserInfo(chatAccount)
        if (cachedInfo != null) {
            result.value = Resource.success()
            userDisplayInfo.value = cachedInfo
            userFlow.update { state ->
                val user = state.user ?: BasicUser()
                // A missing avatar becomes an empty string. A missing user starts from
                // BasicUser(), keeping other fields of an existing user.
                state.copy(user = user.copy(name = cachedInfo.nickname ?: "", avatar = cachedInfo.avatar ?: ""))
            }
        }
        UserInfoCache.loadUserInfo(chatAccount) { info ->
            result.value = Resource.success()
            userDisplayInfo.value = info
            userFlow.update { state ->
                val user = state.user ?: BasicUser()
                state.copy(user = user.copy(name = info.nickname ?: "", avatar = info.avatar ?: ""))
            }
        }
        return result
    }

    fun moveIxdeRixToFront(id: Int) {
        viewModelScope.launch {
            isLoading.value = true
            IxdeRixManager.moveMemesToFront(listOf(id))
            isLoading.value = false
        }
    }

    /**
     * A null draft store yields an empty list.
     */
    fun getDrawDrafts(): List<DrawDraft> {
        return DrawDraftStore.drafts ?: emptyList()
    }

    /**
     * A null payMethodType is passed on as is to postPayEntry.
     */
    fun fetchBillPayElement(
        billId: String,
        payMethodType: PayMethodType?
    ): LiveData<Resource<BillPayElementPayloads>> =
        requestLiveData { PayOrderApi.postPayEntry(billId, payMethodType) }

    /**
     * Sends the whole message as JSON along with its uuid, so the pinned entry can be rebuilt
     * later.
     */
    fun pinMsg(message: IMMessage): LiveData<Resource<Empty>> =
        requestLiveData {
            MessagePinApi.pinMessage(chatAccount, message.uuid, MessageBuilder.convertMessageToJson(message))
        }

    fun unpinMsg(message: IMMessage): LiveData<Resource<Empty>> =
        requestLiveData { MessagePinApi.unpinMessage(chatAccount, message.uuid) }

    /**
     * Must be matched by unregisterObservers, which onCleared runs.
     */
    fun registerObservers() {

        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeMessageReceipt(receiptObserver, true)
    }

    /**
     * Rejects the negotiation through NegotiationApi and exposes the ApiResult as LiveData.
     */
    fun fetchNegotiationStatus(negotiationId: String): LiveData<Resource<NegotiationPayloads>> =
        requestLiveData { NegotiationApi.rejectNegotiation(negotiationId) }

    /**
     * Rejects a product deadline change through DeadlineApi.
     */
    fun fetchProductDeadline(deadlineId: String): LiveData<Resource<DeadlinePayload>> =
        requestLiveData { DeadlineApi.rejectDeadline(deadlineId) }

    /**
     * Rejects a project deadline change through the project deadline API.
     */
    fun fetchProjectDeadline(deadlineId: String): LiveData<Resource<ProjectDeadlinePayload>> =
        requestLiveData { ProjectDeadlineApi.rejectDeadline(deadlineId) }

    /**
     * Rejects a price negotiation through NegotiationPriceApi.
     */
    fun fetchNegotiationInfo(negotiationId: String): LiveData<Resource<NegotiationPayloads>> =
        requestLiveData { NegotiationPriceApi.reject(negotiationId) }

    /**
     * The text is only the artwork prefix string; the artwork itself travels in the custom
     * attachment.
     */
    fun createArtworkMessage(
        context: Context,
        resend: Boolean,
        msg: ArtworkMessage,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val attachment = CustomAttachment(msg)
        val message = MessageBuilder.createCustomMessage(
            chatAccount,
            SessionTypeEnum.P2P,
            context.getString(ImResources.artworkPrefix),
            attachment
        )
        return sendMessage(message, resend, callback)
    }

    /**
     * Runs a blocking SDK lookup by uuid and returns the first match, or null when the local store
     * has none.
     */
    fun queryLocalMessage(message: IMMessage): IMMessage? {
        val messages = NIMClient.getService(MsgService::class.java)
            .queryMessageListByUuidBlock(listOf(message.uuid))
        return messages.getOrNull(0)
    }

    /**
     * The visible text is a fixed prefix plus the card name, and only id, name, cover and birthday
     * are copied into the attachment.
     */
    fun createCharacterCardMessage(
        resend: Boolean,
        characterCard: CharacterCard,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val data = CharacterSettingMsgData(
            characterSettingId = characterCard.id,
            title = characterCard.name,
            coverImage = characterCard.cover,
            birthday = characterCard.birthday
        )
        val attachment = CustomAttachment(CharacterCardMessage(data))
        val message = MessageBuilder.createCustomMessage(
            chatAccount,
            SessionTypeEnum.P2P,
            "[我的设定] " + characterCard.name,
            attachment
        )
        return sendMessage(message, resend, callback)
    }

    fun createCollectionMessage(
        context: Context,
        resend: Boolean,
        msg: CollectionFolderMessage,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val attachment = CustomAttachment(msg)
        val text = context.getString(ImResources.collectionPrefix) + " " + msg.data.folderName
        val message = MessageBuilder.createCustomMessage(chatAccount, SessionTypeEnum.P2P, text, attachment)
        return sendMessage(message, resend, callback)
    }

    fun createCommissionMessage(
        context: Context,
        resend: Boolean,
        msg: CommissionInvitationMessage,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val attachment = CustomAttachment(msg)
        val text = context.getString(ImResources.commissionPrefix) + " " + msg.data.title
        val message = MessageBuilder.createCustomMessage(chatAccount, SessionTypeEnum.P2P, text, attachment)
        return sendMessage(message, resend, callback)
    }

    /**
     * Despite the name, it sends through sendImageMessage with either a local path or a URL, after
     * the usual read receipt.
     */
    fun createFileMessage(
        path: String?,
        url: String?,
        resend: Boolean,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        sendMessageReceipt(lastReceivedMessage)
        return MsgRepository.sendImageMessage(chatAccount, path, url, resend, callback)
    }

    /**
     * A MemeItemHJ is converted into message data and gives an emoji type; any other MemeData is
     * cast to IxdeRixItem, which throws ClassCastException for other types, and gets a null type.
     */
    fun createMemeMessage(
        context: Context,
        resend: Boolean = false,
        memeMessageData: MemeData,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val memeData = when (memeMessageData) {
            is MemeItemHJ -> memeMessageData.toMemeMsgData()
            else -> (memeMessageData as IxdeRixItem).msgData
        }
        val attachment = CustomAttachment(MemeMessage(memeData))
        val type = (memeMessageData as? MemeItemHJ)?.emojiType
        val desc = MemeDescriber.describe(context, memeMessageData.name, type)
        val message = MessageBuilder.createCustomMessage(chatAccount, SessionTypeEnum.P2P, desc, attachment)
        return sendMessage(message, resend, callback)
    }

    /**
     * Example: with 1000 stored, a receipt for 900 is still sent but the stored 1000 stays, and
     * its success does not clear it because 900 < 1000. Passing 1200 replaces the stored message,
     * and a successful receipt for 1200 clears it to null.
     */
    fun sendMessageReceipt(message: IMMessage?) {
        message ?: return
        lastReceivedMessage = if (message.time >= (lastReceivedMessage?.time ?: 0L)) {
            message
        } else {
            lastReceivedMessage
        }
        viewModelScope.launch {
            try {
                MsgRepository.sendMessageTo(chatAccount, message) { receiptMessage, success ->
                    if (success && receiptMessage.time >= (lastReceivedMessage?.time ?: 0L)) {
                        lastReceivedMessage = null
                    }
                }
            } catch (e: Exception) {
                // a failed receipt is ignored
            }
        }
    }

    fun createProductMessage(
        context: Context,
        resend: Boolean,
        product: UserProduct,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val attachment = CustomAttachment(ProductMessage(product, null))
        val text = context.getString(ImResources.productPrefix) + " " + product.name
        val message = MessageBuilder.createCustomMessage(chatAccount, SessionTypeEnum.P2P, text, attachment)
        return sendMessage(message, resend, callback)
    }

    override fun onCleared() {
        super.onCleared()
        unregisterObservers()
    }

    /**
     * The quote text is read from chatNote at call time rather than passed in. The attachment
     * records the quoted message's type value, uuid, attachment JSON, summary, sender and
     * nickname, with a null nickname turned into an empty string.
     */
    fun createQuoteMessage(
        context: Context,
        resend: Boolean = false,
        quoteMessage: IMMessage,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val text = chatNote.value.text
        val quoteData = QuoteMsgData(
            text,
            quoteMessage.msgType.value,
            quoteMessage.uuid,
            quoteMessage.attachment?.toJson(true),
            MessageSummary.describe(context, quoteMessage),
            quoteMessage.fromAccount,
            quoteMessage.fromNickNullable ?: ""
        )
        val attachment = CustomAttachment(QuoteMessage(quoteData))
        val message = MessageBuilder.createCustomMessage(chatAccount, SessionTypeEnum.P2P, text, attachment)
        // The content is set explicitly after building, so the message body is the typed text.
        message.content = text
        return sendMessage(message, resend, callback)
    }

    /**
     * Sends the read receipt first, like the other send paths.
     */
    fun createTextMessage(content: String, resend: Boolean, callback: (IMMessage) -> Unit): IMMessage {
        sendMessageReceipt(lastReceivedMessage)
        return MsgRepository.sendTextMessage(chatAccount, content, resend, callback)
    }

    /**
     * Goes through toastEvents, so with three toasts pending the oldest is dropped.
     */
    fun showToast(msg: String) {
        viewModelScope.launch {
            toastEvents.emit(ToastEvent.ShowToast(msg))
        }
    }

    /**
     * Product and project price negotiations get their local data set to INVALID in place on the
     * existing attachment. Every message, including other types, is then passed to cancelMessage,
     * and its result is returned.
     */
    fun clearPriceData(message: IMMessage): IMMessage {
        if (message.msgType == MsgTypeEnum.custom) {
            val attachment = message.attachment as? CustomAttachment
            when (val msg = attachment?.msg) {
                is ProductPriceNegotiationMessage -> {
                    message.attachment = attachment?.also {
                        msg.data?.localData = LocalDataForPriceMsg(NegotiationStatus.INVALID)
                    }
                }
                is ProjectPriceNegotiationMessage -> {
                    msg.data?.localData = LocalDataForPriceMsg(NegotiationStatus.INVALID)
                    message.attachment = attachment
                }
                else -> {}
            }
        }
        return MsgRepository.cancelMessage(message)
    }

    /**
     * Forwards the id to fetchProjectUserType and wraps the result as LiveData.
     */
    fun fetchProjectUserType(projectId: String): LiveData<Resource<ProjectUserTypeResp>> =
        requestLiveData { ProjectUserTypeRepository.fetchProjectUserType(projectId) }

    /**
     * Builds copies instead of mutating. A custom message with another attachment, another message
     * type or null data is returned unchanged without cancelMessage, while a non-custom message
     * still goes through cancelMessage.
     */
    fun updateDeadlineMessage(message: IMMessage, status: ApprovalStatus): IMMessage {
        if (message.msgType == MsgTypeEnum.custom) {
            val attachment = message.attachment as? CustomAttachment ?: return message
            val localData = CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg(status)
            when (val msg = attachment.msg) {
                is ProductChangeDeadlineMessage -> {
                    val data = msg.data ?: return message
                    message.attachment = attachment.copy(
                        msg = msg.copy(data = data.copy(localData = localData))
                    )
                }
                is ProductChangeDeadlineMessageDM -> {
                    val data = msg.data ?: return message
                    message.attachment = attachment.copy(
                        msg = msg.copy(data = data.copy(localData = localData))
                    )
                }
                else -> return message
            }
        }
        return MsgRepository.cancelMessage(message)
    }

    /**
     * Agrees to the negotiation through NegotiationApi.
     */
    fun fetchNegotiation(negotiationId: String): LiveData<Resource<NegotiationPayloads>> =
        requestLiveData { NegotiationApi.agreeNegotiation(negotiationId) }

    /**
     * Only ProjectChangeDeadlineMessage is updated; the early returns skip cancelMessage, which
     * runs only for an updated message or a non-custom one.
     */
    fun updateProjectDeadlineMessage(message: IMMessage, status: ApprovalStatus): IMMessage {
        if (message.msgType == MsgTypeEnum.custom) {
            val attachment = message.attachment as? CustomAttachment ?: return message
            val msg = attachment.msg as? ProjectChangeDeadlineMessage ?: return message
            val data = msg.data ?: return message
            message.attachment = attachment.copy(
                msg = msg.copy(
                    data = data.copy(localData = CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg(status))
                )
            )
        }
        return MsgRepository.cancelMessage(message)
    }

    /**
     * Agrees to a product deadline change through DeadlineApi.
     */
    fun fetchDeadlineInfo(deadlineId: String): LiveData<Resource<DeadlinePayload>> =
        requestLiveData { DeadlineApi.agreeDeadline(deadlineId) }

    /**
     * The finally block resets isLoading even when an UploadException is turned into a toast.
     */
    fun uploadIxdeRix(context: Context, localMedia: LocalMedia) {
        viewModelScope.launch {
            isLoading.value = true
            try {
                IxdeRixManager.uploadAndCreateMeme(context, localMedia)
            } catch (e: UploadException) {
                showToast(e.message)
            } finally {
                isLoading.value = false
            }
        }
    }

    /**
     * Agrees to a project deadline change through the project deadline API.
     */
    fun fetchProjectDeadlineInfo(deadlineId: String): LiveData<Resource<ProjectDeadlinePayload>> =
        requestLiveData { ProjectDeadlineApi.agreeDeadline(deadlineId) }

    /**
     * Looks up each account's entry by nimAccountId; a missing entry sets the related fields to
     * null. The owner's sent-bubble skin is read from the peer's entry, not the owner's, and an
     * AlertResult leaves all state unchanged.
     */
    fun initDecorationInfo() {
        viewModelScope.launch {
            val myId = LoginManager.session?.yunxin?.accid
            // listOfNotNull drops the own account when there is no session. In that case only the peer
            // is queried and the owner's fields become null.
            when (val result = ChatApi.getAvatarPendants(listOfNotNull(chatAccount, myId))) {
                is OkResponse -> {
                    val peerDecoration = result.data!!.decorations.firstOrNull { it.nimAccountId == chatAccount }
                    chatBackground.value = peerDecoration?.chatSkinWebUrl
                    userFlow.update { current ->
                        val user = current.user ?: BasicUser()
                        current.copy(
                            user.copy(
                                avatarFrame = peerDecoration?.avatarFrame,
                                vipStatus = peerDecoration?.vipStatus,
                                nameColorHex = peerDecoration?.nameColorHex,
                                nameColorDarkHex = peerDecoration?.nameColorDarkHex
                            ),
                            peerDecoration?.receivedMsgBubbleSkin
                        )
                    }
                    ownerFlow.update { current ->
                        val myDecoration = result.data!!.decorations.firstOrNull { it.nimAccountId == myId }
                        val owner = current.user ?: BasicUser()
                        current.copy(
                            owner.copy(
                                avatarFrame = myDecoration?.avatarFrame,
                                vipStatus = myDecoration?.vipStatus
                            ),
                            peerDecoration?.sentMsgBubbleSkin
                        )
                    }
                    decorationInfo.value = result.data!!
                }
                is AlertResult -> {}
            }
        }
    }

    /**
     * Agrees to a price negotiation through NegotiationPriceApi.
     */
    fun fetchNegotiationLog(negotiationId: String): LiveData<Resource<NegotiationPayloads>> =
        requestLiveData { NegotiationPriceApi.agree(negotiationId) }

    /**
     * When silent is true, neither isLoading nor the error toast is touched; onSuccess runs only
     * after the payload has been applied.
     */
    fun initUserInfo(silent: Boolean = true, onSuccess: () -> Unit = {}) {
        if (!silent) isLoading.value = true
        viewModelScope.launch {
            when (val response = ChatDetailApi.getChatUserInfo(chatAccount)) {
                is OkResponse -> {
                    applyUserInfoPayload(response.data!!)
                    onSuccess()
                }
                is AlertResult -> {
                    if (!silent) showToast(response.message)
                }
            }
            if (!silent) isLoading.value = false
        }
    }

    /**
     * WORK_FILE is shown only when LoginManager allows it, and this is read once when
     * menuItemsFlow is built.
     */
    fun isWorkFileAllowed(): Boolean {
        return LoginManager.canSendWorkFile()
    }

    /**
     * Does nothing unless the shouldRemoveSession feature is exactly true. The callback always
     * sees the payload, but the recent contact is flagged and refreshed only when one exists for
     * the peer.
     */
    fun checkAndHandleSessionStatus(handleRelatedView: (CheckRemoveSessionPayload) -> Unit) {
        if (ConfigRepository.androidConfig.features?.shouldRemoveSession != true) return
        viewModelScope.launch {
            when (val response = ChatDetailApi.checkRemoveSession(chatAccount)) {
                is OkResponse -> {
                    val payload = response.data!!
                    handleRelatedView(payload)
                    val recentContact = MsgRepository.queryRecentContact2(chatAccount) ?: return@launch
                    recentContact.setRemoveSessionSign(payload.shouldRemoveSession)
                    MsgRepository.updateRecentAndNotify2(recentContact)
                }
                is AlertResult -> {}
            }
        }
    }

    /**
     * Rebuilds the menu from menuItems in definition order. Static keys keep whatever the current
     * list has, so an entry filtered out earlier stays out. Example: the initial list lacks DONATE
     * and GIFT, and a payload with cooperation and a gift URL inserts both at their defined
     * positions.
     */
    fun applyUserInfoPayload(payload: ChatUserInfoPayload) {
        // The chat user info carries no session flag: a loaded user info opens the input footer.
        inSession.value = true
        cooperation = payload.cooperation
        giftId = payload.giftUrl
        menuItemsFlow.update { current ->
            val currentByType = current.associateBy { it.clickKey }
            menuItems.mapNotNull { definition ->
                when (definition.clickKey) {
                    InputMoreKey.PICTURE,
                    InputMoreKey.MY_CHARACTER_CARD,
                    InputMoreKey.PRODUCT,
                    InputMoreKey.PROJECT,
                    InputMoreKey.COLLECTION,
                    InputMoreKey.WORK_FILE,
                    InputMoreKey.FILE,
                    InputMoreKey.DRAW -> currentByType[definition.clickKey]

                    // The icon depends on whether the signed-in user is the cooperation's seller;
                    // isPastEvent compares the current time with a fixed end time in TimeUtils'
                    // time zone.
                    InputMoreKey.DONATE -> cooperation?.let { coop ->
                        val endTime = Calendar.getInstance(TimeUtils.getTimeZone()).apply {
                            set(2026, 2, 4, 20, 0, 0)
                            set(Calendar.MILLISECOND, 0)
                        }
                        val isPastEvent = System.currentTimeMillis() > endTime.timeInMillis
                        val isSelf = LoginManager.matchesAccount(uid = coop.sellerId)
                        val icon = if (isSelf) ChatDrawables.donateIconSelf else ChatDrawables.donateIcon
                        // the promotion tag is only shown to others until the event ends
                        val url = if (!isPastEvent && !isSelf) "https://assets.example/file/promo-tag" else null
                        definition.copy(icon = icon, iconUrl = url)
                    }

                    // The GIFT entry takes the payload's giftIcon as its icon URL and disappears
                    // when giftUrl is null.
                    InputMoreKey.GIFT -> {
                        if (giftId != null) definition.copy(iconUrl = payload.giftIcon) else null
                    }
                }
            }
        }
    }

    /**
     * Asks the SDK to pull this one message by its key. Success reports true only when at least
     * one message came back; onFailed drops the code and reports an error with a null message.
     */
    fun pullMessageHistory(message: IMMessage): MutableLiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()
        NIMClient.getService(MsgService::class.java)
            .pullHistoryById(
                listOf(
                    MessageKey(
                        message.sessionType,
                        message.fromAccount,
                        message.sessionId,
                        message.time,
                        message.serverId,
                        message.uuid
                    )
                ),
                false
            )
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>?) {
                    result.value = Resource.success(!param.isNullOrEmpty())
                }

                override fun onFailed(code: Int) {
                    result.value = Resource.error(null)
                }

                override fun onException(exception: Throwable?) {
                    result.value = Resource.error(exception?.message)
                }
            })
        return result
    }

    /**
     * Wraps fetchPayStatus for the given paying id.
     */
    fun fetchPaymentStatus(payingId: String): LiveData<Resource<StatusResponse>> =
        requestLiveData { PayOrderApi.fetchPayStatus(payingId) }

    /**
     * WEBP is added to the picker's image formats through a set, so it is not listed twice when
     * already present.
     */
    companion object {
        private val SUPPORTED_IMAGE_FORMATS: List<ImageFormat> =
            MediaFilter.IMAGE.formats.toMutableSet().also { it.add(ImageFormat.WEBP) }.toList()

        fun supportedImageFormats(): List<ImageFormat> = SUPPORTED_IMAGE_FORMATS
    }

    /**
     * For one gift id, records either that a receipt came before its message or which sent message
     * is waiting for a receipt.
     */
    sealed interface ReceiptState {
        object PendingReceipt : ReceiptState

        data class SentMessage(
            val message: IMMessage
        ) : ReceiptState
    }

    /**
     * Pairs a gift's sent message with its receipt event in either arrival order, keyed by gift
     * id. Example: onGiftReceived("g") stores PendingReceipt, then onGiftSent("g", m) removes it
     * and marks m received; in the reverse order m is stored and marked when the receipt arrives.
     */
    class GiftReceiptTracker {
        private val giftReceipts = mutableMapOf<String, ReceiptState>()

        /**
         * Only a custom message with a GiftMessage attachment is changed; its status becomes
         * RECEIVED, cancelMessage stores it and the result is passed to notifyMsgUpdate.
         */
        fun markGiftReceived(
            message: IMMessage,
            notifyMsgUpdate: (IMMessage) -> Unit
        ) {
            if (message.msgType == MsgTypeEnum.custom) {
                val attachment = message.attachment as? CustomAttachment ?: return
                val giftMessage = attachment.msg as? GiftMessage ?: return
                message.attachment = attachment.copy(
                    msg = giftMessage.copy(
                        data = giftMessage.data.copy(
                            updatedData = GiftMsgData.UpdatedData(ReceiveStatus.RECEIVED)
                        )
                    )
                )
                val updated = MsgRepository.cancelMessage(message)
                notifyMsgUpdate(updated)
            }
        }

        /**
         * A second receipt for a still-unpaired id just stores PendingReceipt again.
         */
        fun onGiftReceived(
            giftId: String,
            notifyMsgUpdate: (IMMessage) -> Unit
        ) {
            when (val state = giftReceipts[giftId]) {
                is ReceiptState.SentMessage -> {
                    giftReceipts.remove(giftId)
                    markGiftReceived(state.message, notifyMsgUpdate)
                }
                else -> giftReceipts[giftId] = ReceiptState.PendingReceipt
            }
        }

        fun onGiftSent(
            giftId: String?,
            message: IMMessage,
            notifyMsgUpdate: (IMMessage) -> Unit
        ) {
            if (giftId == null) return
            // Only a pending receipt pairs with the message. A second onGiftSent for the same id
            // replaces the stored message.
            if (giftReceipts[giftId] is ReceiptState.PendingReceipt) {
                giftReceipts.remove(giftId)
                markGiftReceived(message, notifyMsgUpdate)
            } else {
                giftReceipts[giftId] = ReceiptState.SentMessage(message)
            }
        }
    }

    /**
     * Kept as a sealed interface so collectors handle toasts with an exhaustive when.
     */
    sealed interface ToastEvent {
        data class ShowToast(val msg: String) : ToastEvent
    }
}
