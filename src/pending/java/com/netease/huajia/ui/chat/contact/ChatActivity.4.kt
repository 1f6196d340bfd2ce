/*
 * Runs a chat screen: each send method asks ChatViewModel to create a message, appends the built
 * item to messageAdapter at once, and scrolls to the bottom. The view model's callback later
 * passes the message back after status changes, and messageAdapter.updateMessage redraws its item.
 * The lazy helpers share this activity, binding and lifecycleScope, and callbackDelegate and
 * observerDelegate read binding when first created, so binding must be assigned before either is
 * touched. Recall checks and session removal observe a status stream from the view model and show
 * the loading UI while its status is LOADING.
 */
package com.netease.huajia.ui.chat.contact

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseActivity
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.ui.chat.custommsg.CustomAttachment
import com.netease.huajia.ui.chat.custommsg.model.CommissionMessage
import com.netease.huajia.ui.chat.custommsg.model.FileMessage
import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData
import com.netease.huajia.ui.chat.custommsg.model.canPreview
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import databinding.ActivityChatBinding
import delegate.FileDelegate
import dialog.ActionSheetDialog
import file.FileOpener
import im.MessageStore
import kotlinx.coroutines.launch
import picker.AttachmentRequest
import res.StringRes
import resource.ResourceStatus
import route.ChatRoutes
import route.DeadlineRequest
import session.SessionNavigator
import status.StatusChecker
import app.common.showToast
import util.exhaustive
import util.hide
import views.show

class ChatActivity: BaseActivity() {

    companion object

    /**
     * ViewModelProvider keeps one ChatViewModel per activity owner, so this factory runs only when
     * none exists yet, for example on first creation but not after a configuration change.
     */
    private val lazyViewModel = lazy {
        val app = application
        val vm = ViewModelProvider(this, object : ViewModelProvider.AndroidViewModelFactory(app) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChatViewModel(app) as T
            }
        })[ChatViewModel::class.java]
        vm
    }

    /**
     * The send methods call this directly, so it must be assigned before any message is sent.
     */
    private lateinit var messageAdapter: MessageAdapter

    private lateinit var binding: ActivityChatBinding

    private lateinit var attachmentLauncher: ActivityResultLauncher<AttachmentRequest>

    private lateinit var deadlineLauncher: ActivityResultLauncher<DeadlineRequest>

    private lateinit var drawDraftLauncher: ActivityResultLauncher<ChatRoutes.DrawDraftRequest>

    private var pendingMessage: IMMessage? = null

    /**
     * This and fileManagerDelegate are two separate FileDelegate instances, each created lazily on
     * first use.
     */
    private val fileDialogDelegate = lazy {
        FileDelegate(this)
    }

    private val fileManagerDelegate = lazy {
        FileDelegate(this)
    }

    private val fileViewModelDelegate = lazy { ChatRoutes.FileModel(application) }

    private val attachmentDelegate = lazy {
        FileUploadObserver(this, lifecycleScope)
    }

    private val quoteDelegate = lazy { QuoteDelegate(this, lifecycleScope) }

    /**
     * Reading binding here means this lazy must not be evaluated before binding is assigned.
     */
    private val callbackDelegate = lazy {
        CallbackDelegate(
            this, binding, lifecycleScope,
            lazyViewModel.value
        )
    }

    /**
     * First access also forces creation of callbackDelegate and both FileDelegate instances.
     */
    private val observerDelegate = lazy {
        ObserverDelegate(
            this, binding, lifecycleScope,
            callbackDelegate.value,
            fileDialogDelegate.value,
            fileManagerDelegate.value
        )
    }

    fun sendTextMessage(text: String, resend: Boolean = false) {
        val message = getViewModel().sendTextMessage(text, resend) {
            messageAdapter.updateMessage(it)
            // A message to an auto-reply account posts DraftAction with the sent text 2000 ms
            // after the send succeeds; failed sends and other contacts post nothing.
            if (it.status == MsgStatusEnum.success && ChatRoutes.Accounts.isAutoReplyAccount(getViewModel().contactId)) {
                postDelayed(2000, DraftAction(this, text))
            }
        }
        // The item is appended before the send completes, so it can show the message's in-progress
        // status until the callback updates it.
        messageAdapter.appendMessages(buildMessageItems(listOf(message)))
        // Text, file and quote sends dispatch to sentMessageNotifier; character card, commission
        // and meme sends here do not.
        getViewModel().sentMessageNotifier.dispatch(message)
        scrollToBottom()
    }

    fun sendFileMessage(
        path: String? = null, url: String? = null, resend: Boolean = false
    ) {
        val message = getViewModel().sendFileMessage(path, url, resend) {
            messageAdapter.updateMessage(it)
        }
        messageAdapter.appendMessages(buildMessageItems(listOf(message)))
        getViewModel().sentMessageNotifier.dispatch(message)
        scrollToBottom()
    }

    private fun sendCharacterCard(resend: Boolean, characterCard: CharacterCard) {
        val message = getViewModel().sendCharacterCard(resend, characterCard) {
            messageAdapter.updateMessage(it)
        }
        messageAdapter.appendMessages(buildMessageItems(listOf(message)))
        scrollToBottom()
    }

    private fun sendCommissionMessage(
        resend: Boolean = false, commissionMessage: CommissionMessage
    ) {
        val message = getViewModel().sendCommissionMessage(resend, commissionMessage) {
            messageAdapter.updateMessage(it)
        }
        messageAdapter.appendMessages(buildMessageItems(listOf(message)))
        scrollToBottom()
    }

    private fun sendQuoteMessage(quoteMessage: IMMessage) {
        val message = getViewModel().sendQuoteMessage(quoteMessage = quoteMessage) {
            messageAdapter.updateMessage(it)
        }
        messageAdapter.appendMessages(buildMessageItems(listOf(message)))
        scrollToBottom()
        getViewModel().sentMessageNotifier.dispatch(message)
        // Clearing the quoted message after sending means a later send does not carry the quote
        // again.
        getViewModel().quotedMessage.value = null
    }

    private fun sendMemeMessage(meme: MemeMsgData) {
        val message = getViewModel().sendMemeMessage(meme = meme) {
            messageAdapter.updateMessage(it)
        }
        messageAdapter.appendMessages(buildMessageItems(listOf(message)))
        scrollToBottom()
    }

    /**
     * Reports recallability through c: SUCCESS passes the data, or false when the data is null,
     * and ERROR passes false. LOADING only shows the loading UI.
     */
    private fun checkMessageRecallable(message: IMMessage, c: (Boolean) -> Unit) {
        getViewModel().checkRecallable(message).observe(this) { it ->
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    c.invoke(it.data ?: false)
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    c.invoke(false)
                }
            }
        }
    }

    private fun deleteMessage(message: IMMessage) {
        getViewModel().deleteMessage(message)
    }

    private fun removeCurrentSession() {
        // With a null or empty id, the method returns without contacting the view model.
        val sessionId = getViewModel().removingSessionId.f()
        if (sessionId.isNullOrEmpty()) return
        getViewModel().removeSession(sessionId).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    // check yields true, false or null. Only true notifies SessionNavigator,
                    // clears the stored id and payload, and calls onSessionRemoved. False leaves
                    // everything as it is, and null reports failure. Each of these branches is
                    // followed by hideLoading.
                    when (StatusChecker.check(it.data!!)) {
                        true -> {
                            SessionNavigator.notifyRemoved(this)

                            getViewModel().removingSessionId.q(null)
                            getViewModel().removingSessionPayload.q(null)

                            onSessionRemoved()
                        }

                        false -> {}

                        // the response carries no status
                        null -> {
                            onRemoveSessionFailed()
                        }
                    }.exhaustive
                    hideLoading()
                }

                ResourceStatus.ERROR -> {
                    // ERROR reports failure but keeps removingSessionId, so the same id is still
                    // stored afterwards.
                    onRemoveSessionFailed()
                    hideLoading()
                }
            }
        }
    }

    private fun openFileMessage(message: IMMessage) {
        // Each early return drops the tap without notice: the attachment is not custom, the
        // payload is not a FileMessage, its data is null, canPreview rejects it, or no FileItem
        // can be built.
        val customAttachment = message.attachment as? CustomAttachment ?: return
        val fileMsgData = (customAttachment.message as? FileMessage)?.data ?: return
        if (!canPreview(fileMsgData)) return

        val fileItem = FileDownloadDialog.FileItem.from(message, getViewModel().contactId) ?: return

        FileDownloadDialog.show(
            fragmentManager = supportFragmentManager,
            item = fileItem,
            save = SaveFileMessageAction(fileMsgData, this, message),
            callback = { result ->
                val localResult = when (result) {
                    is FileDownloadDialog.Downloaded -> result.uri

                    is FileDownloadDialog.Cached -> result.uri
                }
                if (localResult == null) {
                    // Downloaded and Cached both supply a uri, and a null uri from either one
                    // leads to this toast instead of FileOpener.
                    showToast(
                        this,
                        getString(StringRes.file_type_not_supported)
                    )
                    return@show
                }
                FileOpener.open(
                    this, localResult
                )
            }
        )
    }

    private fun getAttachmentDelegate() = attachmentDelegate.value

    private fun getQuoteDelegate() = quoteDelegate.value

    private fun getCallbackDelegate() = callbackDelegate.value

    private fun getObserverDelegate() = observerDelegate.value

    private fun getFileDialogDelegate(): FileDelegate = fileDialogDelegate.value

    private fun getFileManagerDelegate(): FileDelegate = fileManagerDelegate.value

    private fun getFileViewModelDelegate(): ChatRoutes.FileModel = fileViewModelDelegate.value

    /**
     * apply returns the lookup result unchanged, so callers still get null after the toast and
     * must handle it.
     */
    private fun findMessageByUuid(msgUuid: String): IMMessage? =
        MessageStore.getInstance().findMessage(msgUuid).apply {
            if (this == null) {
                showToast(
                    this@ChatActivity,
                    getString(StringRes.message_not_found)
                )
            }

        }

    private var actionSheet: ActionSheetDialog? = null

    /**
     * When no action sheet has been stored, this does nothing.
     */
    private fun dismissLoadingDialog() {
        actionSheet?.dismiss()
    }

    /**
     * Closing all three panels and the keyboard together leaves the input area in its plain text
     * state.
     */
    private fun resetInputState() {
        getViewModel().emojiPanelVisible.value = false
        getViewModel().morePanelVisible.value = false
        getViewModel().memePanelVisible.value = false
        hideKeyboard(binding.root)
    }

    private fun updateLayoutVisibility() {
        binding.messageList.show()
        // Contacts that are auto-reply or read-only accounts get the message list without the
        // sending panel.
        if (ChatRoutes.Accounts.isAutoReplyAccount(getViewModel().contactId) || ChatRoutes.Accounts.isReadOnlyAccount(getViewModel().contactId)) {
            binding.messageSendingPanel.hide()
        } else {
            binding.messageSendingPanel.show()
        }
        // Hiding the login-failure layout undoes what showLoggedOutContent showed.
        binding.nimLoginFailureLayout.hide()
        showNormalContent()
    }

    /**
     * Shows the login-failure layout in place of the list and the sending panel, then fills it by
     * calling prepareLoggedOutContent in a coroutine on scope.
     */
    private fun showLoggedOutContent() {
        binding.nimLoginFailureLayout.show()
        binding.messageList.hide()
        binding.messageSendingPanel.hide()
        scope.launch {
            prepareLoggedOutContent()
        }
    }

}
