package com.netease.huajia.im_chat_detail.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.alert.AlertActivity
import im.customattachment.CustomAttachment
import im.customattachment.hasDraftContent
import chat.audit.ChatViewModel
import app.chatdetail.ChatComposableSingletons
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.MemeMessage
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.im_base.model.custommsg.getFileType
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import common.R as CommonR
import app.dialog.BasicAlertDialogFragment
import app.media3.FileType
import imbase.R as MemeR
import imchat.R as ChatR
import java.io.File
import app.media2.LocalMedia
import app.media2.MediaSelection
import im.emoji.MemeItem
import im.emoji.toMemeItemHJ
import im.recall.MsgRepository
import app.negotiation.pay.PriceNegotiationPayDialog
import negotiationstatus.NegotiationStatus
import paymethod.PayMethodType
import pay.ui.SelectedPayMethod
import app.media.picker.AppMediaPicker
import pickersettings.PickImageSettings
import pricemapper.PriceItemMapper
import resource.ResourceStatus
import app.chat.message.MessageSender2
import app.common.showToast
import toast.showToastOrEmpty
import app.upload.UploadStorageRepository
import app.chat3.UploadTasksManager

class ChatActivity : AlertActivity() {

    private val chatViewModel by lazy {
        ViewModelProvider(this).get(
            ChatViewModel::class.java
        )
    }

    private val sessionViewModel: AppMediaPicker by lazy {
        AppMediaPicker(this, { mediaManagements: List<MediaSelection> ->
            if (mediaManagements.isNotEmpty()) {
                mediaManagements[0].isOriginalImage?.let { PickImageSettings.saveOriginalImage(it) }
            }
            for (selection in mediaManagements) {
                // Selections without a local file path are skipped, so each remaining entry
                // becomes its own media message.
                selection.localMedia?.filePath?.let { sendMediaMessage(it) }
            }
        })
    }

    private lateinit var messageAdapter: MessageAdapter
    private val layoutManager = LinearLayoutManager(this)
    private var pendingMessage: IMMessage? = null

    companion object {

    }

    private fun loadMessageMedia() {
        // With no first message in the list there is no anchor to load around, so nothing is
        // requested.
        val identifier = messageAdapter.getFirstMessage() ?: return
        // History is only requested once MessageSender2 reports ready; otherwise the call does
        // nothing.
        if (MessageSender2.isReady()) {
            chatViewModel.loadHistoryAround(
                identifier
            ).observe(this) { resource ->
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        resource.data?.let {
                            messageAdapter.addHistoryMessages(toChatItems(it))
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

    private fun sendMemeMessage(context: Context, meme: IxdeRix) {
        // A missing MIME type becomes an empty string and a missing name falls back to the default
        // meme name.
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
        // If handleMemeClick takes the click, the meme is not sent.
        if (handleMemeClick(matchedMemeItem)) return

        val message = chatViewModel.createMemeMessage(
            context = this,
            meme = matchedMemeItem,
            onMessageStatus = { updatedMessage -> messageAdapter.updateMessageStatus(updatedMessage) }
        )
        messageAdapter.addMessage(toChatItems(listOf(message)))
        scrollToBottom()
    }

    private fun findMessageByUuid(msgUuid: String): IMMessage? {
        val message = MsgRepository.getMessageByUuid(msgUuid)
        // A missing message shows a toast; callers still receive null and must handle it.
        if (message == null) {
            val errorMessage = getString(ChatR.string.message_not_found)
            showToastOrEmpty(errorMessage)
        }
        return message
    }

    private fun sendMediaMessage(path: String? = null, url: String? = null, resend: Boolean = false) {
        val message = chatViewModel.createMediaMessage(path, url, resend) { updatedMessage ->
            messageAdapter.updateMessageStatus(updatedMessage)
        }
        messageAdapter.addMessage(toChatItems(listOf(message)))
        // The message is recorded as uploading after it is added to the list, so status callbacks
        // find a list entry to update.
        chatViewModel.uploadingMessages.put(message)
        scrollToBottom()
    }

    private fun scrollToMessage(message: IMMessage) {
        chatViewModel.showLoading.value = true
        val position = messageAdapter.indexOfMessage(message)
        // indexOfMessage returns -1 when the message isn't loaded; then messages around it are
        // loaded instead of scrolling.
        if (position != -1) {
            layoutManager.L1(position)
            highlightMessage(position)
        } else {
            loadMessagesAround(message)
        }
        chatViewModel.showLoading.value = false
    }

    private fun showResendDialog(message: IMMessage) {
        val content = getString(ChatR.string.resend_message_hint)
        with(
            BasicAlertDialogFragment(
                title = "",
                content = content,
                contentSlot = ChatComposableSingletons.resendDialogSlot,
                positiveText = getString(CommonR.string.resend),
                onConfirmClick = {
                    // Files and drafts whose upload never finished are uploaded again instead of being resent.
                    if (message.msgType == MsgTypeEnum.custom) {
                        val attachment = message.attachment
                        val customAttachment = attachment as? CustomAttachment
                        val customMessage = customAttachment?.message
                        // A file message with no URL never finished uploading, so the stored local
                        // path is uploaded again and the same message is sent once the upload
                        // completes.
                        if (customMessage is FileMessage && !hasUrl(customMessage.data)) {
                            val storage =
                                UploadStorageRepository.loadUploadData(message.uuid)
                            val filePath = storage?.filePath
                            val fileName = customMessage.data.name
                            // Without the saved local path or the file name there is nothing to
                            // re-upload, so the dialog closes without resending or deleting the
                            // message.
                            if (filePath == null || fileName == null) {
                                return@BasicAlertDialogFragment
                            }
                            val localMedia = LocalMedia(
                                filePath = filePath,
                                fileName = fileName,
                                fileSize = customMessage.data.size,
                                fileType = customMessage.data.getFileType(),
                                url = customMessage.data.url,
                                uri = storage?.uriString?.let { Uri.parse(it) }
                            )
                            UploadTasksManager.uploadFileAndSendMessage(
                                chatAccount = chatViewModel.chatAccount,
                                localMedia = localMedia,
                                message = message,
                            )
                            return@BasicAlertDialogFragment
                        }
                        // A draw draft without content never finished uploading; it needs both the
                        // archive and its cover image to be uploaded again.
                        if (customMessage is DrawDraftMessage && !hasDraftContent(customMessage.data)) {
                            val storage =
                                UploadStorageRepository.loadUploadData(message.uuid)
                            val filePath = storage?.filePath
                            val fileName = customMessage.data.name
                            val coverFilePath = storage?.coverFilePath
                            // The archive path, the draft name and the cover path are all
                            // required; if any is missing the message is left untouched.
                            if (filePath == null || fileName == null || coverFilePath == null) {
                                return@BasicAlertDialogFragment
                            }
                            val coverFile = File(coverFilePath)
                            // The cover may have been deleted from disk since the first attempt;
                            // the size comes from the file itself, so a missing file stops the
                            // retry here.
                            if (!coverFile.exists()) {
                                return@BasicAlertDialogFragment
                            }
                            val coverFileName = coverFile.name
                            val coverFileSize = coverFile.length()
                            val coverLocalMedia = LocalMedia(
                                filePath = coverFilePath,
                                fileName = coverFileName,
                                fileSize = coverFileSize,
                                fileType = null
                            )
                            val localMedia = LocalMedia(
                                filePath = filePath,
                                fileName = fileName,
                                fileSize = customMessage.data.size,
                                fileType = FileType.ZIP,
                                uri = storage?.uriString?.let { Uri.parse(it) }
                            )
                            UploadTasksManager.uploadFileAndSendDrawDraftMessage(
                                chatAccount = chatViewModel.chatAccount,
                                localMedia = localMedia,
                                draftCover = coverLocalMedia,
                                message = message,
                            )
                            return@BasicAlertDialogFragment
                        }
                    }
                    NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
                    messageAdapter.removeMessage(message)
                    when (message.msgType) {
                        MsgTypeEnum.text -> {
                            sendTextMessage(message.content, true)
                        }

                        MsgTypeEnum.image -> {
                            // For image resends the local path and the URL are both passed, with a
                            // null URL turned into an empty string.
                            val attachment = message.attachment as ImageAttachment
                            sendMediaMessage(attachment.path, attachment.url.orEmpty(), true)
                        }

                        MsgTypeEnum.custom -> {
                            // Custom messages are sent again as the same object, so it is added
                            // back to the list after the send starts.
                            MsgRepository.sendMessage(message, true) { updatedMessage ->
                                messageAdapter.updateMessageStatus(updatedMessage)
                            }
                            messageAdapter.addMessage(toChatItems(listOf(message)))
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
        chatViewModel.loadNegotiationPayloads(priceNegotiationMsgData.negotiationId).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    chatViewModel.showLoading.value = true
                }

                ResourceStatus.SUCCESS -> {
                    // A SUCCESS result is assumed to carry data; a null would throw here.
                    val payloads = resource.data!!
                    // The pay dialog only opens when the negotiation still needs payment.
                    if (payloads.needPay) {
                        PriceNegotiationPayDialog(
                            hostActivity(),
                            payloads.bill,
                            payloads.priceItems?.let { PriceItemMapper.toDisplayItems(it) },
                            payloads.payAmount,
                            payloads.extra?.payTip,
                            { payMethod -> payMethodClicked(payloads, payMethod) },
                        ).show(supportFragmentManager, "PriceNegotiationPayPreviewDialog")
                    }
                    // The toast and the invalid check both depend on extra being present; with no
                    // extra, an INVALID status does not mark the message.
                    if (payloads.extra != null) {
                        if (payloads.priceDetails?.status == NegotiationStatus.INVALID) {
                            // The clicked message is marked invalid so the chat shows the
                            // negotiation as no longer payable.
                            markNegotiationInvalid(clickedMessage)
                        }
                        showToast(resource.data?.extra?.toast)
                    }
                    // Loading is cleared on both SUCCESS and ERROR so the indicator never stays on
                    // after a result.
                    chatViewModel.showLoading.value = false
                }

                ResourceStatus.ERROR -> {
                    showToast(resource.message)
                    chatViewModel.showLoading.value = false
                }
            }
        }
    }

    private fun sendMemeItem(meme: MemeItem) {
        val message = chatViewModel.createMemeMessage(
            context = this,
            meme = meme,
            onMessageStatus = { updatedMessage -> messageAdapter.updateMessageStatus(updatedMessage) }
        )
        messageAdapter.addMessage(toChatItems(listOf(message)))
        scrollToBottom()
    }

    private fun saveMemeFromMessage(message: IMMessage) {
        val attachment = message.attachment
        val customAttachment = attachment as? CustomAttachment
        val customMessage = customAttachment?.message
        // Only meme messages can be saved; other message types are ignored.
        if (customMessage is MemeMessage) {
            val meme = customMessage.data.toMemeItemHJ()
            // If handleMemeClick takes the click, the meme is not collected.
            if (handleMemeClick(meme)) return
            chatViewModel.collectIxdeRix(meme)
        }

    }

    private fun payMethodClicked(payloads: NegotiationPayloads, payMethod: SelectedPayMethod) {
        // Without a bill id no payment is started for any method.
        payloads.bill?.id?.let { billId ->
            when (payMethod.payMethod.getPayMethod()) {

                // These methods, and an unresolved method, start no payment here.
                null,
                PayMethodType.UNKNOWN,
                PayMethodType.PCPAY,
                PayMethodType.PCPAY_ALIPAY,
                PayMethodType.PCPAY_FUIOU -> {
                }

                PayMethodType.ALIPAY,
                PayMethodType.WECHAT,
                PayMethodType.BANKCARD -> {
                    // Alipay, WeChat and bank card go through observePayBill; the card id is
                    // passed for all three.
                    observePayBill(
                        billId,
                        payMethod.payMethod.getPayMethod(),
                        payMethod.getBankCardId(),
                    )
                }

                // Balance pay settles the bill from the whole payload rather than by bill id.
                PayMethodType.BALANCE_PAY -> {
                    payNegotiationBill(payloads)
                }

            }
        }
    }

    private fun quoteMessage(message: IMMessage) {
        chatViewModel.setReplyTo(message)
    }
}
