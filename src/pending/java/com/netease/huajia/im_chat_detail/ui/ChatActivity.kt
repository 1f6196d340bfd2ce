package com.netease.huajia.im_chat_detail.ui

import account.AccountStatus
import app.alert.AlertActivity
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.AppContext
import chat.audit.ChatViewModel
import chatdialog.ChatDialog
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.MemeMsgData
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMsgData
import com.netease.huajia.im_chat_detail.model.ProjectUserTypeResp
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import common.R as CommonR
import config.readBoolean
import databinding.ChatBinding
import dialog.ConfirmDialog
import export.AttachmentExporter
import filetype.FileTypes
import imchat.R
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch
import negotiation.NegotiationType
import app.config2.UserPermissions
import picker.MediaPicker
import app.media2.MediaSelection
import price.PriceStatus
import resource.Resource
import resource.Status
import app.media.picker.AppMediaPicker
import router.ImageViewer
import app.route.ProjectDetailLauncher
import app.route.StationDetailNavigator
import app.nav.ArtworksPickingArgs
import app.nav.UnitArg
import storage.CacheDir
import app.common.showToast
import toast.showToastText
import app.tracking.EventTracker
import transfer.TransferStatus
import app.chat3.UploadTasksManager
import app.watermark.PickImageWatermarkSettings

class ChatActivity : AlertActivity() {

    private lateinit var artworksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private lateinit var orderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var projectLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var deadlineLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var negotiationLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var selectImageLauncher: ActivityResultLauncher<AppMediaPicker.Args>
    private lateinit var routeLauncher: ActivityResultLauncher<ChatRouter.IMUserSettingLaunchArgs>
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Marks whether the initial message load has happened yet.
     */
    private var isFirstLoad = false
    private lateinit var binding: ChatBinding
    private var dialog: ChatDialog? = null

    // Message whose attachment is written to the uri returned by the media picker
    private var pendingExportMessage: IMMessage? = null

    private val viewModel: ChatViewModel by viewModels()
    private val layoutManager = LinearLayoutManager(this)
    private val imagePicker by lazy { createImagePicker() }
    private val filePicker by lazy { createFilePicker() }
    private val mediaPicker by lazy { createMediaPicker() }
    private val messageObserver by lazy { createMessageObserver() }
    private val textWatcher by lazy { createTextWatcher() }
    private val statusObserver by lazy { createStatusObserver() }
    private val layoutListener by lazy { createLayoutListener() }
    private val revokeObserver by lazy { createRevokeObserver() }
    private val receiptObserver by lazy { createReceiptObserver() }
    private val scrollListener by lazy { createScrollListener() }
    private val route by lazy { createRoute() }
    private val attachmentObserver by lazy { createAttachmentObserver() }
    private val uploadObserver by lazy { createUploadObserver() }

    private fun createScrollListener() = ScrollListener(this)

    private fun onChangeDeadlineClicked(
        changeDeadlineMsgData: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        showChangeDeadline(changeDeadlineMsgData, clickedMessage)
    }

    private fun hideNewMessageHint() {
        scrollToBottom()
        // The list is scrolled to the bottom first, so hiding the label matches the user now
        // seeing the newest message.
        binding.messageNewLabel.visibility = View.GONE
    }

    private fun onDeadlineLoaded(message: IMMessage, result: Resource<DeadlinePayload>) {
        handleDeadlineResult(message, result)
    }

    private fun checkBannerVisibility(defaultVisible: Boolean) {
        val sessionId = viewModel.sessionId
        // The banner shows only when the caller allows it and the account for this session is
        // enabled; otherwise it is hidden.
        if (defaultVisible && AccountStatus.isAccountEnabled(sessionId)) {
            binding.openBanner.visibility = View.VISIBLE
            return
        }
        binding.openBanner.visibility = View.GONE
    }

    private fun createLayoutListener() = LayoutListener(this)

    private fun onProjectChangeDeadlineClicked(
        changeDeadlineMsgData: ProjectChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        showProjectChangeDeadline(changeDeadlineMsgData, clickedMessage)
    }

    /**
     * The cast assumes this handler is only reached for image messages; a non-image attachment
     * would throw here.
     */
    private fun onImageMessageClicked(message: IMMessage) {
        val attachment: FileAttachment = message.attachment as ImageAttachment
        val path = attachment.path
        // Nothing to show when the attachment has neither a local path nor a url, so the click is
        // dropped.
        if (path.isNullOrEmpty()) {
            val url = attachment.url
            if (url.isNullOrEmpty()) {
                return
            }
        }
        // Messages that are not yet delivered (null, draft, sending, fail) open a single-image
        // viewer from the local file or url. Delivered messages open the session's image gallery
        // keyed by the message uuid.
        when (message.status) {
            null, MsgStatusEnum.draft, MsgStatusEnum.sending, MsgStatusEnum.fail -> {
                val url = attachment.url
                val localPath = attachment.path
                // The file is only built when a local path exists; otherwise the viewer gets just
                // the url.
                val file = if (localPath != null) File(localPath) else null
                ImageViewer.launch(this, ImageViewer.ImageData(url = url, file = file))
            }
            MsgStatusEnum.success, MsgStatusEnum.read, MsgStatusEnum.unread -> {
                ChatRouter.openMessageImages(this, message.sessionId, message.uuid)
            }
        }
    }

    private fun rejectNegotiation(negotiationId: String, onInvalid: () -> Unit) {
        viewModel.rejectNegotiation(negotiationId).observe(this) { onNegotiationRejected(onInvalid, it) }
    }

    private fun refreshMessage(message: IMMessage) {
        messageAdapter.updateItems(viewModel.updatedItems(message))
    }

    private fun createFilePicker() = MediaPicker(this, { list -> onFilesPicked(list) })

    private fun onRevokeClicked(message: IMMessage) {
        val title = AppContext.context.getString(R.string.im_chat_revoke_title)
        val confirmText = AppContext.context.getString(R.string.im_chat_revoke_confirm)
        val cancelText = AppContext.context.getString(CommonR.string.common_cancel)
        val confirmDialog = ConfirmDialog(
            title = title,
            content = "",
            positiveText = confirmText,
            onPositive = { onRevokeConfirmed(message) },
            negativeText = cancelText
        )
        confirmDialog.show(supportFragmentManager)
    }

    private fun onProjectActionClicked(action: String, projectId: String) {
        if (action == "project_detail") {
            ProjectDetailLauncher.open(this, projectId)
        } else if (action == "order_workstation") {
            viewModel.loadProjectUserType(projectId).observe(this) { onProjectUserTypeLoaded(projectId, it) }
        }
    }

    private fun onNegotiationRejected(onInvalid: () -> Unit, result: Resource<NegotiationPayloads>) {
        when (result.status) {
            Status.LOADING -> viewModel.loading.value = true
            Status.SUCCESS -> {
                // A success without extra shows no toast and skips the invalid check, but loading
                // is still cleared below.
                if (result.data!!.extra != null) {
                    val details = result.data!!.priceDetails
                    // An INVALID price status means the negotiation can no longer be acted on, so
                    // the caller refreshes the clicked message.
                    if (details?.status == PriceStatus.INVALID) {
                        onInvalid()
                    }
                    val extra = result.data!!.extra
                    showToast(extra?.toast)
                }
                viewModel.loading.value = false
            }
            Status.ERROR -> {
                showToast(result.message)
                viewModel.loading.value = false
            }
        }
    }

    private fun updateMessageStatus(message: IMMessage, status: TransferStatus) {
        messageAdapter.updateItems(viewModel.itemsWithStatus(message, status))
    }

    private fun onFilesPicked(mediaManagements: List<MediaSelection>) {
        mediaManagements.firstOrNull()?.localMedia?.let { viewModel.sendFile(this, it) }
    }

    private fun onRevokeConfirmed(message: IMMessage) {
        revokeMessage(message)
    }

    private fun onProjectUserTypeLoaded(projectId: String, result: Resource<ProjectUserTypeResp>) {
        when (result.status) {
            Status.LOADING -> viewModel.loading.value = true
            Status.SUCCESS -> {
                viewModel.loading.value = false
                val userType = result.data?.userType
                // A userType of 1 opens the buyer station and 2 opens the seller station. Any
                // other value, including a missing one, only shows a toast.
                if (userType == 1) {
                    StationDetailNavigator.openBuyerStation(this, projectId)
                } else if (userType == 2) {
                    StationDetailNavigator.openSellerStation(this, projectId)
                } else {
                    showToastText("\u60a8\u4e0d\u5c5e\u4e8e\u6b64\u9879\u76ee")
                }
            }
            Status.ERROR -> {
                viewModel.loading.value = false
                showToast(result.message)
            }
        }
    }

    private fun loadProjectDeadline(deadlineId: String, message: IMMessage) {
        viewModel.loadProjectDeadline(deadlineId).observe(this) { onProjectDeadlineLoaded(message, it) }
    }

    private fun updateAttachmentStatus(message: IMMessage, status: TransferStatus) {
        messageAdapter.updateItems(viewModel.itemsWithAttachmentStatus(message, status))
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun onMemeClicked(meme: MemeMsgData) {
        ImageViewer.launch(activity, ImageViewer.ImageData(url = meme.url, thumbnailUrl = meme.thumbnailUrl))
    }

    private fun onQuestionClicked(question: String) {
        sendMessage(question)
    }

    private fun onProjectDeadlineLoaded(message: IMMessage, result: Resource<ProjectDeadlinePayload>) {
        handleProjectDeadlineResult(message, result)
    }

    private fun createUploadObserver() = UploadObserver(this)

    private fun createTextWatcher() = InputTextWatcher(this)

    private fun onReplyClicked(message: IMMessage) {
        viewModel.replyingMessage.value = message
    }

    private fun onNegotiationAgreeClicked(
        negotiationId: String,
        negotiationType: NegotiationType,
        clickedMessage: IMMessage
    ) {
        when (negotiationType) {
            // Only these two negotiation types are answered from here. The other two fall through
            // as no-ops, so agree and reject do nothing for them.
            NegotiationType.SELLER_INCREASE, NegotiationType.BUYER_REDUCE ->
                agreeNegotiation(negotiationId) { onAgreedNegotiationInvalid(clickedMessage) }
            NegotiationType.BUYER_INCREASE, NegotiationType.SELLER_REDUCE -> Unit
        }
    }

    private fun scrollToBottom() {
        // Guards the itemCount - 1 index below, which would be -1 on an empty list.
        if (messageAdapter.itemCount == 0) {
            return
        }
        binding.messagesList.x1(messageAdapter.itemCount - 1)
    }

    private fun createMediaPicker() = MediaPicker(
        this,
        { list -> onMediaPicked(list) },
        { uri -> onMediaUriPicked(uri) },
        allowEdit = true
    )

    private fun onImagePreviewClicked(uuid: String, path: String?) {
        // Loading is shown until the viewer is launched. Every exit path, including the
        // missing-message return, resets it to false.
        binding.root.hideKeyboard(true)
        viewModel.loading.value = true
        val message = findMessageByUuid(uuid)
        if (message == null) {
            viewModel.loading.value = false
            return
        }
        // A path that names an existing file opens from disk. Any other non-blank path is passed
        // on as a url. A blank path falls back to opening the message itself.
        if (!path.isNullOrBlank()) {
            val file = File(path)
            if (file.isFile) {
                ImageViewer.launch(activity, ImageViewer.ImageData(file = file))
            } else {
                ImageViewer.launch(activity, ImageViewer.ImageData(url = path))
            }
        } else {
            openMessage(message)
        }
        viewModel.loading.value = false
    }

    private fun onAgreedNegotiationInvalid(message: IMMessage) {
        refreshMessage(message)
    }

    private fun pickFile() {
        // The allowed file types come from the upload config, so the picker filter follows
        // whatever types uploads accept.
        filePicker.pickFile(FileTypes.filterOf(UploadTasksManager.config.fileTypes), 209715200L)
    }

    private fun onMediaPicked(mediaManagements: List<MediaSelection>) {
        if (mediaManagements.isEmpty()) {
            return
        }
        // Only the first selection is sent; the rest of the list is ignored.
        var media = mediaManagements[0].localMedia ?: return
        // Without a sellerId from the route there is no upload target, so the pick is dropped.
        val sellerId = route?.sellerId ?: return
        // The file is moved, not copied, into the upload cache under a random UUID name, which
        // keeps names from colliding. The path is only updated if renameTo succeeds. On failure
        // the original path is uploaded.
        if (media.mimeType != null) {
            // Move the picked file into the upload cache under a random name
            try {
                val fileName = UUID.randomUUID().toString()
                val file = File(CacheDir.IM_FILE_UPLOAD_CACHE.dir, fileName)
                if (File(media.path).renameTo(file)) {
                    media = media.copy(path = file.absolutePath)
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        // The event is tracked before the upload is queued, whether or not the move succeeded.
        EventTracker.trackSendMedia(this)
        UploadTasksManager.upload(sellerId, media)
    }

    private fun onResendClicked(message: IMMessage) {
        resendMessage(message)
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

    private fun pickMedia() {
        val maxImageSelectNumber: Int? = 9
        // The watermark options are only passed when the permission flag reads true. A false or
        // missing flag uses the plain picker call.
        if (UserPermissions.addWatermark.readBoolean() == true) {
            mediaPicker.pickMedia(
                ChatViewModel.IMAGE_AND_VIDEO,
                maxImageSelectNumber,
                maxVideoSelectNumber = 20971520L,
                actionText = "发送",
                autoPreview = true,
                watermarkAllowed = true,
                isWatermarkSet = PickImageWatermarkSettings.imSendImagePickImageWatermark2,
                watermarkEditable = true
            )
            return
        }
        mediaPicker.pickMedia(
            ChatViewModel.IMAGE_AND_VIDEO,
            maxImageSelectNumber,
            maxVideoSelectNumber = 20971520L,
            actionText = "发送",
            autoPreview = true
        )
    }

    private fun onMediaUriPicked(uri: Uri?) {
        // An export runs only when a uri was returned and a message is pending. It is cleared
        // afterwards so a later pick cannot export it again.
        if (uri != null) {
            val message = pendingExportMessage
            if (message != null) {
                AttachmentExporter.export(this, message, uri)
                pendingExportMessage = null
            }
        }
    }

    private fun ignoreMessageClick(message: IMMessage) {
    }

    private fun onRejectedNegotiationInvalid(message: IMMessage) {
        refreshMessage(message)
    }

    private fun openCamera() {
        mediaPicker.capture(maxVideoSize = 20971520L, allowVideo = true)
    }

    private fun createMessageObserver() = MessageObserver(this)

    private fun onSaveAttachmentClicked(message: IMMessage) {
        // The save runs in uiScope, so it is tied to that scope's lifetime rather than blocking
        // the click handler.
        uiScope.launch { saveAttachment(message) }
    }

    private fun onPriceNegotiationClicked(messageData: PriceNegotiationMsgData, clickedMessage: IMMessage) {
        showPriceNegotiation(messageData, clickedMessage)
    }

    private fun sendArtworkMessage(resend: Boolean, msg: ArtworkMessage) {
        // The returned message is appended to the adapter right away, before the send callback
        // fires, and the list then scrolls to show it.
        val message = viewModel.sendArtworkMessage(this, resend, msg) { onArtworkMessageSent(it) }
        messageAdapter.appendItems(toMessageItems(listOf(message)))
        scrollToBottom()
    }

    companion object
}
