/*
 * Hosts a chat screen built on the NetEase IM SDK, with view-model data observed as LiveData.
 * Dialogs are shown through the support fragment manager, and results go back to the shared
 * message adapter. Revoking a message calls the SDK's message service and then swaps the revoked
 * message in the adapter. Deadline and negotiation lookups are observed with this activity as
 * lifecycle owner.
 */
package com.netease.huajia.ui.chat.contact

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.AppContext
import app.ui.base.BaseActivity
import com.netease.huajia.ui.chat.custommsg.model.ProjectChangeDeadlineMsgData
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.IMMessage
import databinding.ActivityChatBinding
import dialog.CommonDialog
import im.ImClient
import input.ChatInputPanel
import launcher.ResultLauncher
import media.MediaHelper
import message.MessageBuilder
import price.PriceStatus
import res.StringRes
import resource.ResourceStatus
import route.ChatRoutes
import route.DeadlineArgs
import router.ActivityNavigator
import router.FileRouteInput
import router.RouteInput
import sheet.BottomSheet
import widget.ActionSheet

class ChatActivity : BaseActivity() {

    private var fileLauncher: ResultLauncher<FileRouteInput>? = null

    private var deadlineLauncher: ResultLauncher<DeadlineArgs>? = null

    private var previewLauncher: ResultLauncher<ChatRoutes.PreviewArgs>? = null

    private var selectLauncher: ResultLauncher<ChatRoutes.SelectArgs>? = null

    private var actionSheet: ActionSheet? = null
    private val layoutManager = LinearLayoutManager(this)
    /**
     * Used by the revoke success path, so it must be assigned before any revoke callback arrives;
     * reading it earlier throws.
     */
    private lateinit var messageAdapter: MessageAdapter
    private var initialLoaded: Boolean = false
    private var binding: ActivityChatBinding? = null
    private var chatInput: ChatInputPanel? = null
    /**
     * These collaborators are all created lazily with this activity, so each exists only once
     * first touched.
     */
    private val fileUploadObserver by lazy { FileUploadObserver(this) }
    private val quoteCallback by lazy { QuoteCallback(this) }
    private val messageListener by lazy { MessageListener(this) }
    private val callbackHandler by lazy { CallbackHandler(this) }
    private val eventBinder by lazy { ObserverHandler(this) }
    private val eventBridge by lazy { BindingHandler(this) }
    private val eventHandler by lazy { MessageResultHandler(this) }
    /**
     * Parsed from the launching intent on first access, so the intent must carry chat arguments.
     */
    private val chatArgs: ChatRoutes.ChatArgs by lazy { ActivityNavigator.parseArgs(intent) }
    private val viewModel by viewModels<ChatViewModel>()
    private var inputMoreMessages: ResultLauncher<RouteInput>? = null
    private val mediaHelper by lazy { MediaHelper(this, MediaManagementHandler(this)) }
    /**
     * A second media helper that differs from mediaHelper by taking selection and dismiss handlers
     * and allowing video content.
     */
    private val uiHandler by lazy {
        MediaHelper(
            this, SelectionHandler(this),
            DismissHandler(this), hasVideoContent = true
        )
    }
    private var pendingMessage: IMMessage? = null
    private var bottomSheet: BottomSheet? = null

    companion object

    /**
     * Confirm leads to handleDeadlineReplace and cancel to handleExpiredDeadline, both keyed by
     * the same deadline id and chat message. The body is supplied by the content lambda, so the
     * plain message text is empty.
     */
    private fun showDeadlineConfirmDialog(data: ProjectChangeDeadlineMsgData, chatMessage: IMMessage) {
        val dialog = CommonDialog(
            title = "确认订单截稿时间",
            message = "",
            confirmLabel = getString(StringRes.deadline_dialog_confirm),
            cancelLabel = getString(StringRes.deadline_dialog_cancel),
            content = { DeadlineChangeContent(data) },
            onConfirmClick = { handleDeadlineReplace(data.deadlineId, chatMessage) },
            onCancelClick = { handleExpiredDeadline(data.deadlineId, chatMessage) }
        )
        dialog.show(supportFragmentManager)
    }

    private fun revokeMessage(target: IMMessage) {
        // The outcome arrives asynchronously through onResult as a status code, plus an optional
        // exception.
        ImClient.getInstance().getServices().getMsgService().revokeMessage(target).setCallback(object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                // 508 is answered with a dialog, any other failure with a toast
                when (code) {
                    200 -> {
                        // A local revoked notice is built for the current session to stand in for
                        // the target. If the builder returns null, the list is left unchanged.
                        val message = MessageBuilder.getInstance().buildRevokedMessage(
                            viewModel.sessionId,
                            target, true
                        ) ?: return
                        messageAdapter.replaceMessage(target, message)
                    }

                    508 -> {
                        // The dialog text comes from the application context rather than from this
                        // activity.
                        val appContext = AppContext.context
                        CommonDialog(
                            title = appContext.getString(StringRes.revoke_dialog_title),
                            message = "",
                            confirmLabel = appContext.getString(StringRes.revoke_dialog_confirm)
                        ).show(supportFragmentManager)
                    }

                    else -> {
                        showMessage("撤回失败")
                    }
                }
            }
        })
    }

    private fun observeDeadline(deadlineId: String, chatMessage: IMMessage) {
        // Each call attaches a new observer scoped to this activity's lifecycle. Every emission is
        // passed with the chat message to handleMessageStatus.
        viewModel.getDeadline(deadlineId).observe(this) { result ->
            handleMessageStatus(chatMessage, result)
        }
    }

    private fun observeNegotiation(negotiationId: String, onPriceInvalid: () -> Unit) {
        viewModel.getNegotiation(negotiationId).observe(this) {
            // LOADING shows the indicator, and both SUCCESS and ERROR hide it. Any other status
            // leaves the indicator as it is.
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    // The tip toast and the invalid-price callback run only when extra is present.
                    // For example, an INVALID price with a null extra triggers neither.
                    if (it.data!!.extra != null) {
                        if (it.data.priceDetails?.status == PriceStatus.INVALID) {
                            onPriceInvalid()
                        }
                        showToast(it.data.extra?.tip)
                    }
                    hideLoading()
                }

                ResourceStatus.ERROR -> {
                    showToast(it.message)
                    hideLoading()
                }

                else -> {

                }
            }
        }
    }

}
