/*
 * Packages chat-screen actions as callable objects: resending a failed message, routing a picked
 * pay method, confirming contact removal, confirming a block, and opening the note editor. Each
 * action targets the view model's contactId. Resend first tries a re-upload path for custom file
 * and draw-draft messages, using local storage data looked up by the message uuid. Other messages
 * are deleted from history and from the adapter, then sent again. The removal and block actions
 * first dismiss the bottom sheet, then hand a coroutine launch to a confirm dialog, and report
 * Success or Failure with a toast.
 */
package com.netease.huajia.ui.chat.contact

import android.net.Uri
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.netease.huajia.block_base.model.BlockUserPayload
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.ui.chat.custommsg.CustomAttachment
import com.netease.huajia.ui.chat.custommsg.model.DrawDraftMessage
import com.netease.huajia.ui.chat.custommsg.model.FileMessage
import com.netease.huajia.ui.chat.custommsg.model.isVerifyReceipt
import com.netease.huajia.ui.chat.custommsg.model.uploadSource
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import contactapi.ContactApi
import dialog.BlockConfirmDialog
import dialog.BlockHintDialog
import dialog.RemoveContactConfirmDialog
import drawdraft.isDrawDraftUploaded
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.MediaInfo
import note.EditNoteContract
import app.pay3.PayChannel
import res.Strings
import resend.MessageResender
import resource.Failure
import resource.Success
import sender.customMessageSender
import storage.IMUploadStorage
import app.common.showToast
import upload.UploadSource

class ChatActivity : FragmentActivity() {
    /**
     * Created lazily by the viewModels() delegate and scoped to this activity; every inner action
     * reads contactId from it.
     */
    private val viewModel: ChatViewModel by viewModels()

    // 余额支付：在协程中发起支付
    private fun ePayBalancePayAction(orderId: String, payCredential: String): suspend CoroutineScope.() -> Unit = {
        startPayment(orderId, PayChannel.E_PAY_BALANCE, payCredential)
    }

    /**
     * Implemented as a () -> Unit so it can be passed as a plain callback; the message is captured
     * at construction, so a later invoke resends exactly that message.
     */
    inner class MessageAction(private val message: IMMessage) : () -> Unit {
        override fun invoke() {
            handleMessageAction()
        }

        /**
         * 重新发送消息
         *
         * - 文件消息、绘画草稿消息：根据 uuid 获取本地的 storage data，重新上传并发送
         * - 其他消息：删除原消息后重新发送
         */
        private fun handleMessageAction() {
            // 文件和草稿消息重新上传
            if (message.msgType == MsgTypeEnum.custom) {
                // The safe cast gives null for any other attachment type, so neither re-upload
                // branch matches and control reaches the generic delete-and-resend path.
                val customMsg = (message.attachment as? CustomAttachment)?.message
                // File messages flagged as verify receipts skip re-upload and fall through to the
                // generic path.
                if (customMsg is FileMessage && !customMsg.data.isVerifyReceipt) {
                    // 获取本地该附件的媒体信息
                    val localStorageData = IMUploadStorage.getStorageData(message.uuid)
                    val mediaUri = localStorageData?.mediaUri()
                    val mediaName = customMsg.data.name
                    // If either value is missing, nothing is resent, yet the return below still
                    // runs.
                    if (mediaUri != null && mediaName != null) {
                        val mediaInfo = MediaInfo(
                            path = mediaUri,
                            name = mediaName,
                            size = customMsg.data.size,
                            uploadSource = customMsg.data.uploadSource(),
                            uploadBusiness = customMsg.data.uploadBusinessType,
                            uri = localStorageData?.uri()?.let { Uri.parse(it) }
                        )
                        MessageResender.resendFileMessage(
                            viewModel.contactId,
                            mediaInfo,
                            message
                        )
                    }
                    // Returning here keeps a file message out of the delete-and-resend path, even
                    // when the resend above was skipped.
                    return
                }

                // Drafts that are already uploaded fall through to the generic path.
                if (customMsg is DrawDraftMessage && !isDrawDraftUploaded(customMsg.data)) {
                    // 获取本地该附件的媒体信息
                    val localStorageData = IMUploadStorage.getStorageData(message.uuid)
                    val fileUri = localStorageData?.mediaUri()
                    val fileName = customMsg.data.name
                    val statePath = localStorageData?.stateFilePath()
                    // All three are needed: the packed file's uri, its name, and the state file
                    // path.
                    if (fileUri != null && fileName != null && statePath != null) {
                        val file = File(statePath)
                        // A state file missing on disk ends the action silently, leaving the
                        // message untouched.
                        if (!file.exists()) return
                        // The state file's name and size come from the file on disk, not from the
                        // message data.
                        val mediaInfo = MediaInfo(
                            path = statePath,
                            name = file.name,
                            size = file.length(),
                            uploadSource = null
                        )
                        // The draft file itself is uploaded with the ZIP source; its size comes
                        // from the message data.
                        val fileMediaInfo = MediaInfo(
                            path = fileUri,
                            name = fileName,
                            size = customMsg.data.size,
                            uploadSource = UploadSource.ZIP,
                            uri = localStorageData?.uri()?.let { Uri.parse(it) }
                        )
                        // The draft file info is passed before the state file info.
                        MessageResender.resendDrawDraftMessage(
                            viewModel.contactId,
                            fileMediaInfo,
                            mediaInfo,
                            message
                        )
                    }
                    return
                }
            }
            // 删除消息
            NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
            // 从 adapter 删除，更新 ui
            messageAdapter.removeMessage(message = message)
            // 再重新发送
            when (message.msgType) {
                MsgTypeEnum.text -> {
                    resendMessage(content = message.content, removeOldMessage = true)
                }

                MsgTypeEnum.image -> {
                    // A hard cast, reached only when msgType is image.
                    val msg = message.attachment as ImageAttachment
                    sendFileMessage(
                        filePath = msg.path,
                        url = msg.url ?: "",
                        removeOldMessage = true
                    )
                }

                MsgTypeEnum.custom -> {
                    // deleteSelf is true, and each state change reported by the sender is appended
                    // to the adapter.
                    customMessageSender().resend(
                        message = message,
                        deleteSelf = true,
                        stateChange = {
                            messageAdapter.appendMessage(it)
                        }
                    )
                    // The message is added back to the adapter right after the resend starts, then
                    // the list is reloaded.
                    messageAdapter.addMessages(buildItems(listOf(message)))
                    reloadMessages()
                }

                else -> {}
            }
        }
    }

    /**
     * Captures the negotiation payloads so that the picked method can be matched with that bill's
     * order.
     */
    inner class PayMethodPicker(private val payloads: NegotiationPayloads) : (PayMethod) -> Unit {
        override fun invoke(payMethod: PayMethod) {
            onPayMethodPicked(payMethod)
        }

        private fun onPayMethodPicked(payMethod: PayMethod) {
            // Without a bill or an order id, picking a method does nothing.
            val bill = payloads.bill ?: return
            val orderId = bill.orderId ?: return
            when (payMethod.channel) {
                // Balance payment goes through the negotiation flow with the full payloads instead
                // of calling startPayment with only the order id.
                PayChannel.E_PAY_BALANCE -> {
                    startNegotiationPay(payloads)
                }

                // A null channel is routed like the direct channels; any channel not listed is
                // ignored.
                null, PayChannel.E_PAY_H5, PayChannel.WE_CHAT, PayChannel.ALIPAY -> {
                    startPayment(orderId, payMethod.channel)
                }

                else -> {}
            }
        }
    }

    inner class ShowOrderDialog : () -> Unit {
        override fun invoke() {
            bottomSheet?.dismiss()
            // The API call is inside the lambda passed to the dialog, so it runs only when the
            // dialog invokes that lambda.
            RemoveContactConfirmDialog.show({
                uiScope.launch {
                    // On success the screen is closed after a toast; on failure the server message
                    // is shown and the screen stays open.
                    when (val result = ContactApi.removeContact(contactId = viewModel.contactId)) {
                        is Success -> {
                            // 成功
                            showToast(this@ChatActivity, this@ChatActivity.getString(Strings.removeContactSuccess))
                            finish()
                        }

                        is Failure -> {
                            // 失败
                            showToast(this@ChatActivity, result.message)
                        }
                    }
                }
            }, supportFragmentManager)
        }
    }

    inner class ShowBlockUserDialog : () -> Unit {
        override fun invoke() {
            bottomSheet?.dismiss()
            BlockConfirmDialog.show({
                uiScope.launch {
                    // The result is matched as Success or Failure; only Success carries a payload.
                    when (val result = ContactApi.blockUser(contactId = viewModel.contactId)) {
                        is Success -> {
                            // 成功
                            val blockUserPayload: BlockUserPayload = result.data!!
                            val hint = blockUserPayload.hint

                            // With no hint or a blank hint, the user gets the success toast and
                            // the chat closes; otherwise the hint dialog opens and the chat stays
                            // open.
                            if (hint == null || hint.isBlank()) {
                                // 没有提示内容时直接提示并退出聊天
                                showToast(this@ChatActivity, this@ChatActivity.getString(Strings.blockSuccess))
                                finish()
                                return@launch
                            }
                            BlockHintDialog.show(supportFragmentManager, hint)
                        }

                        is Failure -> {
                            // 失败
                            showToast(this@ChatActivity, result.message)
                        }
                    }
                }
            }, supportFragmentManager)
        }
    }

    inner class SubmitNote : () -> Unit {
        override fun invoke() {
            // The editor gets the current contact id and remark; the bottom sheet is dismissed
            // only after the launch call.
            editNoteLauncher.launch(
                EditNoteContract.Args(
                    contactId = viewModel.contactId,
                    remark = viewModel.remark.value ?: ""
                )
            )
            bottomSheet?.dismiss()
        }
    }
}
