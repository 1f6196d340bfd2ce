/*
 * Runs a chat screen that wires view-model streams, lifecycle callbacks and the global message
 * feed into the title, banner, progress dialog and message list. addObservers subscribes to each
 * source, and most handlers either write into the bound views or forward data to messageAdapter,
 * which scrollToBottom then reads to pick the last row. The negotiation and deadline helpers
 * observe per-request resources and route each status to UI feedback. Both binding and
 * messageAdapter are lateinit, so they must be assigned before addObservers runs.
 * buildComposeState assembles the overflow menu from flags and callbacks.
 */
package com.netease.huajia.ui.chat.contact

import account.AccountCenter
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import com.netease.huajia.im.model.IMAvatarFrameListPayload
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.nimlib.sdk.msg.model.IMMessage
import resource.Resource
import resource.ResourceStatus
import app.route.UserInfo
import config.AppConfig
import databinding.ActivityChatBinding
import app.common.showToast
import feature.FeatureFlags
import input.ChatInput
import kotlinx.coroutines.launch
import media.FileType
import menu.MoreMenu
import message.MessageCenter
import picker.MediaPicker
import pricing.PriceStatus
import route.ChatRouter

class ChatActivity : BaseActivity() {

    private val viewModel: ChatViewModel by viewModels()

    /**
     * A separate picker instance for file selection; the image and video pickers share
     * attachmentDelegate instead.
     */
    private val fileDialogDelegate by lazy(LazyThreadSafetyMode.NONE) {
        MediaPicker(this)
    }

    private val attachmentDelegate by lazy(LazyThreadSafetyMode.NONE) {
        MediaPicker(this)
    }

    private lateinit var messageAdapter: MessageAdapter
    private lateinit var binding: ActivityChatBinding
    private var chatInput: ChatInput? = null
    private var moreMenu: MoreMenu? = null
    private var resultLauncher: ActivityResultLauncher<ChatRouter.Request>? = null
    /**
     * Built while the activity object is constructed, so it holds the activity as its context from
     * the start.
     */
    private val layoutManager = LinearLayoutManager(this)

    // ==================== Message Handling ====================

    private fun addObservers() {
        // Each incoming message is wrapped in a one-element list so it can reuse the batch item
        // builder; the new items are appended and the list jumps to the end.
        MessageCenter.get().observeIncoming { message ->
            messageAdapter.addItems(buildMessageItems(listOf(message)))
            scrollToBottom()
        }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                // onPageStarted is called from a coroutine, while onPageStopped runs synchronously
                // on the main thread.
                uiScope.launch {
                    viewModel.onPageStarted()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                viewModel.onPageStopped()
            }
        })
        // Runs alongside the remarkName observer below. Whichever value arrives first, the title
        // ends up as the remark if one is non-empty, otherwise as the user's name.
        viewModel.userInfo.observe(this) { user: UserInfo ->
            val remark: CharSequence? = viewModel.remarkName.value
            // A remark name, when set, takes the title over the user's own name
            if (remark == null || remark.length == 0) {
                binding.title.text = user.name
            }
        }
        // The banner appears only when the view model asks for it and the chat mode is not
        // restricted. A restricted mode keeps it hidden even when visible is true.
        viewModel.bannerVisible.observe(this) { visible: Boolean ->
            binding.banner.visibility =
                if (visible && !ChatRouter.Mode.isRestricted(viewModel.mode)) View.VISIBLE else View.GONE
        }
        uiScope.launch {
            viewModel.messageEvents.collect {
                scrollToBottom()
            }
        }
        uiScope.launch {
            viewModel.toastEvents.collect {
                showToast(it)
            }
        }
        uiScope.launch {
            viewModel.loadingEvents.collect {
                if (it) showProgress() else dismissProgress()
            }
        }
        // When the remark is cleared, the title falls back to the user's name, or null if user
        // info has not loaded yet. The adapter receives the raw remark, so it also gets null or
        // empty values.
        viewModel.remarkName.observe(this) { remark: String? ->
            binding.title.text = if (remark != null && remark.length != 0) {
                remark
            } else {
                viewModel.userInfo.value?.name
            }
            messageAdapter.setRemarkName(remark)
        }
        // The payload itself is ignored; the adapter is refreshed from the current own and peer
        // frame values.
        viewModel.avatarFrames.observe(this) { _: IMAvatarFrameListPayload? ->
            messageAdapter.setAvatarFrames(viewModel.myAvatarFrame.value, viewModel.peerAvatarFrame.value)
        }
        // Both a session logout and a close request from the view model end this screen.
        uiScope.launch {
            AccountCenter.get().session().logoutEvents.collect {
                finish()
            }
        }
        uiScope.launch {
            viewModel.closeEvents.collect {
                finish()
            }
        }
    }

    /**
     * Statuses other than the three handled here leave the progress indicator unchanged.
     */
    private fun observeNegotiation(negotiationId: String?, onFinished: () -> Unit) {
        viewModel.loadNegotiation(negotiationId).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    this.showProgress()
                }

                ResourceStatus.SUCCESS -> {
                    if (it.data.showDetails) {
                        showNegotiationDetails(it.data)
                    }
                    // When an extra block is present, onFinished runs only if the price status is
                    // INVALID, and the extra message is shown as a toast either way. Example:
                    // extra present with price VALID gives only the toast.
                    if (it.data.extra != null) {
                        if (it.data.priceDetails?.status == PriceStatus.INVALID) {
                            onFinished.invoke()
                        }
                        this.showToast(it.data.extra?.message)
                    }
                    this.dismissProgress()
                }

                ResourceStatus.ERROR -> {
                    this.showToast(it.message)
                    this.dismissProgress()
                }

                else -> {}
            }
        }
    }

    private fun observeDeadlineMessage(deadlineId: String, message: IMMessage) {
        viewModel.loadDeadline(deadlineId).observe(this) { resource: Resource<DeadlinePayload> -> handleMessageStatus(message, resource) }
    }

    private fun observeProjectDeadlineMessage(deadlineId: String, message: IMMessage) {
        // This method reloads the deadline and the one below loads it, but both feed the same
        // handler.
        viewModel.reloadProjectDeadline(deadlineId).observe(this) { resource: Resource<ProjectDeadlinePayload> -> handleProjectDeadline(message, resource) }
    }

    private fun observeProjectDeadlineById(deadlineId: String, message: IMMessage) {
        viewModel.loadProjectDeadline(deadlineId).observe(this) { resource: Resource<ProjectDeadlinePayload> -> handleProjectDeadline(message, resource) }
    }

    // ==================== Scroll / Navigation ====================

    private fun scrollToBottom() {
        // An empty adapter has no last index, because itemCount - 1 would be -1. With 5 items,
        // position 4 is passed.
        if (messageAdapter.itemCount == 0) return
        binding.messageList.x1(messageAdapter.itemCount - 1)
    }

    // ==================== Pickers ====================

    private fun openFilePicker() {
        fileDialogDelegate.pickFiles(FileType.fromNames(AppConfig.settings().fileTypes), 209715200L)
    }

    private fun openImagePicker() {
        attachmentDelegate.pickImages(
            maxCount = 9,
            maxSize = 20971520L,
            confirmText = "\u53d1\u9001",
            showOriginal = true,
        )
    }

    private fun openVideoPicker() {
        attachmentDelegate.pickVideos(maxSize = 20971520L, allowCapture = true)
    }

    private fun buildComposeState(
        isBlocked: Boolean,
        onUnblockClicked: () -> Unit,
        onBlockClicked: () -> Unit,
        onNoteClicked: () -> Unit,
        onSearchMessageClicked: () -> Unit,
    ): MoreMenu {
        // The list holds 2 or 3 entries. The note entry appears only when its feature flag is on,
        // exactly one of unblock or block appears depending on isBlocked, and search is always
        // present. Example: blocked with notes off gives [unblock, search].
        val menuItems = listOfNotNull(
            if (FeatureFlags.isNoteEnabled())
                composableLambdaInstance(1935490155, true, NoteMenuContent(onNoteClicked))
            else null,
            if (isBlocked) composableLambdaInstance(
                -1913939830, true,
                UnblockMenuContent(onUnblockClicked)
            ) else composableLambdaInstance(
                1757493729, true,
                BlockMenuContent(onBlockClicked)
            ),
            composableLambdaInstance(-1910121436, true, SearchMessageMenuContent(onSearchMessageClicked)),
        )
        // The menu takes a list of groups; all items form a single group
        return MoreMenu(listOf(menuItems))
    }

    companion object
}
