package com.netease.huajia.im_chat_detail.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import app.cache.IMRepository
import chat.audit.ChatViewModel
import com.netease.huajia.ui.work.edit.FunctionObserver
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import com.netease.nimlib.sdk.msg.model.IMMessage
import databinding.ChatBinding
import landefen.ui.smallcard.BaseMessageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.nav.ArtworksPickingArgs
import app.nav.UnitArg
import im.init.NimInitializerHolder
import im.recall.MsgRepository
import app.repository2.EventBus
import app.repository2.LoginManager
import app.tracking.EventTracker

class ChatActivity : AlertActivity() {

    private lateinit var binding: ChatBinding
    private var isFirstLoad = true
    private lateinit var messageAdapter: ChatMessageAdapter
    /**
     * Shares the lifecycle's coroutine context, and so its Job, so coroutines launched here are
     * cancelled when the activity is destroyed, not when it stops.
     */
    private val coroutineScope by lazy { CoroutineScope(lifecycle.coroutineScope.coroutineContext) }
    private val chatViewModel by viewModels<ChatViewModel>()
    private lateinit var mediaLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private lateinit var commonReplyLauncher: ActivityResultLauncher<UnitArg>

    private var pendingMessage: IMMessage? = null

    private fun addObservers() {
        lifecycleScope.launch {
            // collectLatest cancels the previous block when a newer chat note arrives, so only the
            // latest value is forwarded.
            IMRepository.chatNoteCache.stateFlowHolder.collectLatest { data ->
                if (isActive) {
                    chatViewModel.onChatNoteUpdate(createMessagePayload(
                        CHAT_NOTE_UPDATE,
                        conversationId(),
                        data
                    ))
                }
            }
        }

        // 添加消息监听
        MsgRepository.registerObserver { message ->
            addMessageAndRefresh(this, message)
        }

        uiScope.launch {
            chatViewModel.decorationState.collect(CategoryListCollector())
        }

        lifecycleScope.launch {
            LoginManager.extrasFlow.collect(UserExtrasCollector())
        }

        // Callbacks are tied to this activity's lifecycle and run on every start, pause and stop,
        // not only the first.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // Launches a new coroutine on every onStart; it runs until the activity is
                // destroyed, since nothing here cancels it at onStop.
                coroutineScope.launch { RecallCoroutine() }
            }

            override fun onStop(owner: LifecycleOwner) {
                chatViewModel.stopChatting()
            }

            // Stops shared playback on pause so audio does not continue once the chat is no longer
            // in the foreground.
            override fun onPause(owner: LifecycleOwner) {
                BaseMessageData.player.stop()
            }

        })

        // LiveData observation bound to this activity, so updates arrive only while it is at least
        // started.
        chatViewModel.inSessionFlag.observe(this, FunctionObserver { setFooterVisible(this, it) })

        uiScope.launch {
            chatViewModel.messageState.collect(MessageStateCollector())
        }

        uiScope.launch {
            chatViewModel.receiptState.collect(ReceiptStateCollector())
        }

        uiScope.launch {
            chatViewModel.friendState.collect(FriendStateCollector())
        }

        chatViewModel.decorationInfo.observe(
            this,
            FunctionObserver(function = { refreshDecorations(this, it) })
        )

        uiScope.launch {
            NimInitializerHolder.getInstance().sdkService.loginStatus.collect(LoginStatusObserver())
        }

        uiScope.launch {
            chatViewModel.auditState.collect(AuditInfoObserver())
        }

        uiScope.launch {
            EventBus.sharedEvents.collect(ChatRefreshObserver())
        }

        uiScope.launch {
            IxdeRixManager.eventChannel.collect(ShareResultHandler())
        }
    }

    companion object {

        private fun openPainting(activity: ChatActivity) {
            activity.apply {
                // Export runs only when there are draw drafts; an empty list sends nothing and
                // reports no event.
                if (chatViewModel.drawDraftFlow.isNotEmpty()) {
                    EventTracker.reportEvent(this, "im_painting_click")
                    // Passes a new ArrayList copy so the export works on a snapshot of the drafts
                    // at click time.
                    chatViewModel.exportDrawDrafts(
                        this,
                        ArrayList(chatViewModel.drawDraftFlow)
                    ) { huajiaFile, coverFile, name, extra -> sendFileMessage(this, huajiaFile, coverFile, name, extra) }
                }
            }
        }

        private fun launchCommonReply(activity: ChatActivity) {
            activity.apply { commonReplyLauncher.launch(UnitArg) }
        }

        private fun refreshChatState(activity: ChatActivity) {
            activity.apply { observeChatSession() }
        }

        private fun addMessage(activity: ChatActivity, it: IMMessage) {
            activity.apply { messageAdapter.updateMessageStatus(it) }
        }
    }
}
