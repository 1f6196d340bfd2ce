/*
 * Drives the chat screen's responses to input-panel taps and view-model results. Input-panel
 * choices open sheets, dialogs or launchers. Deadline request results become loading, toast and
 * list updates. A remove-session check shows or hides the sending panel. Each of the three update
 * methods follows the same path: the view model turns an IMMessage into an item, and
 * messageAdapter.updateItem applies it. binding and messageAdapter are lateinit, so they must be
 * assigned before any handler here runs.
 */
package com.netease.huajia.ui.chat.contact

import account.ImAccounts
import androidx.activity.viewModels
import appconfig.AppConfigRepository
import app.ui.base.BaseActivity
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.model.IMMessage
import common.R
import databinding.ActivityChatBinding
import deadline.DeadlineStatus
import dialog.CharacterCardSheet
import dialog.DrawDialog
import im.ImServices
import chat.inputmore.InputMoreItem
import inputmore.InputMoreType
import kotlinx.coroutines.launch
import picker.PickerRequest
import picker.PickerSource
import resource.Resource
import resource.ResourceStatus
import session.SessionManager
import sheet.BottomSheet
import sheet.PaymentSheet
import tipext.reveal
import toast.ContextToasts
import app.analytics.EventTracker
import util.hide
import viewext.show

class ChatActivity : BaseActivity() {

    private lateinit var binding: ActivityChatBinding
    private lateinit var messageAdapter: MessageAdapter
    private var bottomSheet: BottomSheet? = null

    private val viewModel by viewModels<ChatViewModel>()

    companion object

    /**
     * Logs in with the current session's IM account, which may be null. The status is read once,
     * right after login returns, and the layout refreshes only if it is LOGINED at that moment.
     */
    private suspend fun tryLoginNim() {
        ImServices.get().loginService.login(SessionManager.session?.imAccount)
        if (ImServices.get().loginService.loginStatus.value == StatusCode.LOGINED) {
            updateLayoutVisibility()
        }
    }

    /**
     * Routes a tapped panel item by its type; any type not listed reaches the empty branch and
     * does nothing.
     */
    private fun handleInputMoreItem(item: InputMoreItem) {
        when (item.type) {
            InputMoreType.MY_CHARACTER_CARD -> {
                // On dismiss, every pending card is applied with false and the list is then
                // cleared, so the next dismiss does not apply the same cards again.
                CharacterCardSheet(
                    onDismiss = {
                        viewModel.pendingCharacterCards().forEach { card ->
                            applyCharacterCard(false, card)
                        }

                        viewModel.pendingCharacterCards().clear()
                    }
                )
                    .show(supportFragmentManager)
            }
            InputMoreType.FILE -> {
                initCache()
            }
            InputMoreType.DRAW -> {
                // Uploads only when drawings are pending, tracking the click first. It passes a
                // new ArrayList copy, so later changes to the pending list do not change the batch
                // being uploaded.
                DrawDialog.show(supportFragmentManager) {
                    if (viewModel.pendingDrawings().isNotEmpty()) {
                        EventTracker.track(this, "im_painting_click")
                        viewModel.uploadDrawings(
                            this,
                            ArrayList(viewModel.pendingDrawings())
                        ) { message ->
                            sendDrawDraft(message)
                        }
                    }
                }
            }
            InputMoreType.PICTURE -> {
                // The works picker is launched only from the sheet's pay action; dismissing the
                // sheet refreshes the session instead.
                PaymentSheet(
                    onPay = {
                        worksPickingLauncher.launch(
                            PickerRequest(source = PickerSource.IM)
                        )
                    },
                    onDismiss = {
                        refreshSession()
                    }
                )
                    .show(supportFragmentManager)
            }
            InputMoreType.CAMERA -> setupFileUpload()
            else -> {

            }
        }
    }

    private fun updateMessageItem(message: IMMessage) {
        val item = viewModel.toMessageItem(message)
        messageAdapter.updateItem(item)
    }

    /**
     * LOADING shows loading, ERROR toasts the error message, and SUCCESS toasts the payload's
     * message; both end states hide loading. On success, data is asserted non-null, and the item
     * is rebuilt only when the payload carries a status.
     */
    private fun handleDeadlineResult(message: IMMessage, result: Resource<DeadlinePayload>) {
        when (result.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                ContextToasts.show(this, result.message)
                hideLoading()
            }
            ResourceStatus.SUCCESS -> {
                ContextToasts.show(this, result.data?.message)
                hideLoading()
                result.data!!.status?.let { status ->
                    updateDeadlineStatus(message, status)
                }
            }
        }
    }

    private fun updateDeadlineStatus(message: IMMessage, status: DeadlineStatus) {
        val item = viewModel.toProductDeadlineItem(message, status)

        messageAdapter.updateItem(item)
    }

    /**
     * Handles the three states exactly as handleDeadlineResult does, but sends the status to
     * updateProjectDeadlineStatus.
     */
    private fun handleProjectDeadlineResult(
        message: IMMessage,
        result: Resource<ProjectDeadlinePayload>
    ) {
        when (result.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                ContextToasts.show(this, result.message)
                hideLoading()
            }
            ResourceStatus.SUCCESS -> {
                ContextToasts.show(this, result.data?.message)
                hideLoading()

                result.data!!.status?.let {
                    updateProjectDeadlineStatus(message, it)
                }
            }
        }
    }

    private fun updateProjectDeadlineStatus(message: IMMessage, status: DeadlineStatus) {
        val item = viewModel.toProjectDeadlineItem(message, status)
        messageAdapter.updateItem(item)

    }

    private fun handleRemoveSessionPayload(payload: CheckRemoveSessionPayload) {
        // System and service sessions keep their input panel as it is
        val special = ImAccounts.Special
        if (special.isSystem(viewModel.sessionId) || special.isService(viewModel.sessionId)) {
            return
        }

        // With removal required, the panel hides and the tip appears only for non-blank text.
        // Otherwise the panel returns and the tip hides, so repeated checks can switch either way.
        if (payload.shouldRemoveSession) {
            binding.messageSendingPanel.hide()

            if (payload.removeSessionTip?.isNotBlank() == true) {
                binding.bottomTip.setTip(payload.removeSessionTip)
                binding.bottomTip.reveal()
            }
        } else {
            binding.messageSendingPanel.show()
            binding.bottomTip.hide()
        }
    }

    /**
     * Changes the passed message in place and returns the same instance, so any other holder of it
     * also sees the placeholder text.
     */
    private fun replaceWithUnsupportedText(message: IMMessage): IMMessage {
        message.content = getString(R.string.message_unsupported_message)
        return message
    }

    private fun scrollToPosition(index: Int) {
        // Posting runs the highlight later, from the list's message queue, rather than during this
        // call.
        binding.list.post {
            messageAdapter.highlight(binding.list.e0(index))
        }
    }

    /**
     * Starts the view-model loads, registers the remove-session callback and begins observing
     * messages. The NIM login runs only if the config flow's current value reports IM enabled; a
     * null result counts as disabled because of the == true check.
     */
    private fun initData() {
        viewModel.loadSessionInfo()
        viewModel.loadPeerInfo()
        viewModel.loadOrderInfo()
        viewModel.loadProjectInfo()
        viewModel.loadDraftInfo()
        viewModel.loadCardInfo()
        viewModel.checkRemoveSession {
            handleRemoveSessionPayload(it)
        }
        observeMessages()
        if (AppConfigRepository.configFlow.value.isImEnabled() == true) {
            uiScope.launch {
                tryLoginNim()
            }
        }
    }

}
