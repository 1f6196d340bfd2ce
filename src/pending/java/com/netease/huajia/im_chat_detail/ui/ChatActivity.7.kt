package com.netease.huajia.im_chat_detail.ui

import app.repository2.LoginManager
import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.customattachment.CustomAttachment
import app.alert.AlertActivity
import app.chat3.ChatTipStore
import app.chat3.UploadTasksManager
import com.netease.huajia.im.model.IMDecorationInfoListPayload
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.nav.UnitArg
import coreui.CoreActivity
import databinding.ChatBinding
import download.FileDownloader
import ext.setOnSingleClickListener
import app.media3.FileType
import app.media3.FileUtils
import landefen.ui.smallcard.IMManager
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.launch
import app.media2.LocalMedia
import im.emoji.MemeItem
import meme.RecentMemeStore
import notice.NoticeRepository
import res.ResourceStrings
import resource.Resource
import resource.ResourceStatus
import chat.audit.ChatViewModel

class ChatActivity : AlertActivity() {

    private var cameraLauncher: ActivityResultLauncher<UnitArg>? = null

    private var cameraLauncher2: ActivityResultLauncher<UnitArg>? = null

    private lateinit var messageAdapter: MessageAdapter

    private var isFirstLoad = true

    private lateinit var binding: ChatBinding

    private var pendingMessage: IMMessage? = null

    private val chatViewModel: ChatViewModel by viewModels()

    private val layoutManager = LinearLayoutManager(this)

    private val fileDownloader by lazy {
        FileDownloader(this)
    }

    private val callbackLazy = lazy(mode = LazyThreadSafetyMode.NONE) {
        ResultCallback(this)
    }

    companion object

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.topBar.setContent { TopBar() }
        if (ChatRouter.OfficialAccount.isOfficial(chatViewModel.getChatAccount())) {
            binding.more.visibility = View.INVISIBLE
            binding.officialTag.visibility = View.VISIBLE
        } else {
            val userId = LoginManager.currentSession()?.user?.id ?: ""
            binding.topNotice.visibility =
                if (ChatTipStore.shouldShowTopNotice(userId, chatViewModel.getChatAccount())) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            binding.topNotice.setContent { TopNotice() }
            if (NoticeRepository.notices().value.isNotEmpty()) {
                binding.noticeBar.visibility = View.VISIBLE
            } else {
                binding.noticeBar.visibility = View.GONE
            }
            binding.noticeBar.setContent { NoticeBar() }
        }
        setFooterVisible(true)
        messageAdapter = MessageAdapter(
            chatViewModel.getChatAccount(),
            chatViewModel.messageListState,
            { message -> onAvatarClick(message) },
            { message -> onMessageLongClick(message) },
            { action, projectId -> onProjectAction(action, projectId) },
            { question -> onQuestionClick(question) },
            { negotiationId, negotiationType, clickedMessage ->
                onNegotiationClick(negotiationId, negotiationType, clickedMessage)
            },
            { negotiationId, negotiationType, clickedMessage ->
                onNegotiationResultClick(negotiationId, negotiationType, clickedMessage)
            },
            { data, message -> onOrderCardClick(data, message) },
            { data, message -> onDeadlineCardClick(data, message) },
            { data, clickedMessage -> onCommonChangeDeadlineClick(data, clickedMessage) },
            { data, clickedMessage -> onProjectChangeDeadlineClick(data, clickedMessage) },
            { message -> onImageClick(message) },
            { meme -> onMemeMessageClick(meme) },
            { message -> onResendClick(message) },
            { uuid, value -> onUuidClick(uuid, value) },
            { message -> onCopyClick(message) },
            { message -> onMessageShown(message) },
            { message -> onReplyClick(message) },
            { message -> onPinClick(message) },
            { message -> onRecallClick(message) },
            { message -> onDeleteClick(message) },
            { message -> onQuoteClick(message) },
            { message, selected -> onSelectChanged(message, selected) },
            { message -> onTranslateClick(message) },
            { message -> onForwardClick(message) },
            { text, message -> onReactionClick(text, message) },
        )
        val messageList = binding.messageList
        messageList.itemAnimator = null
        messageList.adapter = messageAdapter
        messageList.layoutManager = layoutManager
        messageList.setOnTouchListener { view, event -> onMessageListTouch(view, event) }
        messageList.n(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // reaching the top of the list loads older messages
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.n2() == 0) {
                    loadMoreMessages()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastPosition = layoutManager.p2()
                if (lastPosition >= messageAdapter.g() - 1) {
                    binding.newMessageTip.visibility = View.GONE
                }
            }
        })
        binding.back.setOnSingleClickListener { onBackClick() }
        initTitle()
        binding.more.setOnSingleClickListener { onMoreClick() }
        binding.loginStatus.setContent { LoginStatus() }
        if (IMManager.getInstance().auth().status().value == StatusCode.LOGINED) {
            showMessageList()
        } else {
            showLoginStatus()
        }
        binding.inputBar.setContent { InputBar() }
        uiScope().launch {
            chatViewModel.uiEvents.collect { event -> handleUiEvent(event) }
        }
        binding.bottomPanel.setContent { BottomPanel() }
        binding.newMessageTip.setContent { NewMessageTip() }
        binding.overlay.setContent { ChatOverlay() }
    }

    private fun addMessageAndRefresh(activity: ChatActivity, message: IMMessage) {
        activity.messageAdapter.appendMessages(
            activity.toMessageItems(listOf(message))
        )
        activity.scrollToBottom()
    }

    private fun sendFileMessage(
        activity: ChatActivity,
        huajiaFile: File,
        coverFile: File,
        name: String,
        uriString: String?,
    ) {
        val uri = if (!uriString.isNullOrEmpty()) Uri.parse(uriString) else null
        UploadTasksManager.addTask(
            activity.chatViewModel.getChatAccount(),
            LocalMedia(huajiaFile.absolutePath, name, huajiaFile.length(), FileType.ZIP, uri = uri),
            LocalMedia(coverFile.absolutePath, coverFile.name, coverFile.length(), null, uri = null),
        )
    }

    private fun refreshInBackground() {
        lifecycleScope.launch {
            chatViewModel.refreshSession()
        }
    }

    private fun handleFileMessageClick(message: IMMessage) {
        val customAttachment = message.attachment as? CustomAttachment ?: return
        val fileMessage = customAttachment.message as? FileMessage ?: return
        val data = fileMessage.data ?: return
        if (!data.hasUrl()) return

        val fileInfo = ActionCallback.FileInfo.from(message, chatViewModel.getChatAccount()) ?: return

        ActionCallback.show(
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

    private fun updateBottomBarVisibility(visible: Boolean) {
        binding.bottomBar.visibility =
            if (visible && !ChatRouter.OfficialAccount.isOfficial(chatViewModel.getChatAccount())) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun handleDeadlineResult(
        message: IMMessage,
        result: Resource<DeadlinePayload>,
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                chatViewModel.loading.value = true
            }

            ResourceStatus.SUCCESS -> {
                CoreActivity.showToast(this, result.data?.message)
                chatViewModel.loading.value = false
                val deadlineId = result.data!!.status ?: return
                updateMessageStatus(message, deadlineId)
            }

            ResourceStatus.ERROR -> {
                CoreActivity.showToast(this, result.message)
                chatViewModel.loading.value = false
            }
        }
    }

    private fun sendPendingInput(activity: ChatActivity) {
        val previewData = activity.chatViewModel.previewMessage.value
        if (previewData == null) {
            activity.sendTextOnInput(activity.chatViewModel.inputText.value.text)
        } else {
            activity.sendPreviewMessage(previewData)
        }
        activity.chatViewModel.inputText.value = TextFieldValue()
    }

    private fun requestPinMessage(message: IMMessage) {
        chatViewModel.pinMessage(message).observe(this) { result ->
            onPinResult(result)
        }
    }

    private fun prepareFileDownload(
        data: FileMsgData,
        activity: ChatActivity,
        v1: IMMessage,
    ) {
        val fileName = data.name
        if (fileName.isNullOrEmpty()) return
        activity.pendingMessage = v1
        activity.fileDownloader.download(data.name!!, data.url ?: "")
    }

    private fun refreshDecorations(payload: IMDecorationInfoListPayload) {
        messageAdapter.updateUserExtras(
            chatViewModel.leftDecoration.value,
            chatViewModel.rightDecoration.value
        )
    }

    private fun handleProjectDeadlineResult(
        message: IMMessage,
        result: Resource<ProjectDeadlinePayload>,
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                chatViewModel.loading.value = true
            }

            ResourceStatus.SUCCESS -> {
                CoreActivity.showToast(this, result.data?.message)
                chatViewModel.loading.value = false
                val deadlineId = result.data!!.status ?: return
                refreshMessageWithStatus(message, deadlineId)
            }

            ResourceStatus.ERROR -> {
                CoreActivity.showToast(this, result.message)
                chatViewModel.loading.value = false
            }
        }
    }

    private fun onMemeSelected(meme: MemeItem) {
        if (interceptMeme(meme)) {
            return
        }
        if (meme is MemeItemHJ) {
            val memeId = meme.id
            if (memeId != null) {
                // keeps the 10 most recently used memes, newest first
                val recentIds = RecentMemeStore.recentMemeIds?.toMutableList() ?: ArrayList<Int>()
                recentIds.removeAll { it == memeId }
                recentIds.add(0, memeId)
                RecentMemeStore.recentMemeIds = recentIds.subList(0, min(recentIds.size, 10))
            }
        }
        sendMeme(meme)
    }

    private fun onPinResult(result: Resource<*>) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                chatViewModel.loading.value = true
            }

            ResourceStatus.SUCCESS -> {
                CoreActivity.showTextToast(this, "操作成功，已将消息添加到 Pin 列表")
                chatViewModel.loading.value = false
            }

            ResourceStatus.ERROR -> {
                CoreActivity.showToast(this, result.message)
                chatViewModel.loading.value = false
            }
        }
    }

    private fun openLocalFile(activity: ChatActivity, localFileResult: ActionCallback.LocalFileResult) {
        val localPath = when (localFileResult) {
            is ActionCallback.DownloadSavedData -> {
                localFileResult.uri
            }

            is ActionCallback.UploadData -> {
                localFileResult.uri
            }
        }
        if (localPath == null) {
            CoreActivity.showTextToast(
                activity,
                activity.getString(ResourceStrings.file_open_failed)
            )
            return
        }
        FileUtils.openFile(activity, localPath)
    }

    private fun requestConfirmDeadline(deadlineId: String, message: IMMessage) {
        chatViewModel.confirmDeadline(deadlineId).observe(this) { result ->
            onConfirmDeadlineResult(message, result)
        }
    }

    private fun handleRemoveSessionCheck(data: CheckRemoveSessionPayload) {
        if (data.needRemove) {
            setFooterVisible(false)
            val tip = data.tip
            if (tip != null && !tip.isBlank()) {
                binding.removeSessionTip.setTip(data.tip)
                binding.removeSessionTip.visibility = View.VISIBLE
            }
            return
        }
        setFooterVisible(true)
        binding.removeSessionTip.visibility = View.GONE
    }

    private fun onMessageJsonReceived(msg: String) {
        val message = MessageBuilder.createFromJson(msg)
        val localMessage = chatViewModel.findLocalMessage(message!!)
        if (localMessage != null) {
            updateMessage(localMessage)
            return
        }
        checkMessage(message) { passed -> onMessageChecked(message, passed) }
    }

    private fun showMessageList() {
        binding.messageList.visibility = View.VISIBLE
        setFooterVisible(true)
        binding.loginStatus.visibility = View.GONE
        loadChatData()
    }
}
