/*
 * Shows one chat message's draw-draft attachment and keeps its download state in
 * DrawDraftDetailViewModel. It registers with AttachmentDownloadManager in onCreate and
 * unregisters in onDestroy. In between, it receives failure, completion and progress callbacks,
 * filters them by the message uuid and writes the result to the view model's uiState. On creation
 * it either marks the draft as downloading or starts a download when no usable copy exists. The
 * Compose content reads the same view model, and its buttons call back into download().
 */
package com.netease.huajia.ui.chat.custom

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import attachment.AttachmentType
import app.ui.base.BaseActivity
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.ui.chat.custom.DrawDraftDetailViewModel.DrawDraftUiState
import com.netease.nimlib.sdk.msg.model.IMMessage
import coroutine.launchMain
import download.AttachmentDownloadManager
import theme.SeeSongTheme

class DrawDraftDetailActivity : BaseActivity(), AttachmentDownloadManager.DownloadListener {

    internal val viewModel by viewModels<DrawDraftDetailViewModel>()

    /**
     * Read lazily from the intent's "_arg" extra; a missing or differently typed extra throws on
     * first access.
     */
    internal val routerArgs by lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ChatRouter.DrawDraftDetailArgs
    }

    internal fun download() {
        // Does nothing when the view model cannot prepare a target uri; otherwise it looks up the
        // IM message by uuid and hands it with that uri to the download manager, whose results
        // arrive in the callbacks below.
        val downloadPath = viewModel.prepareDownloadUri(this) ?: return
        viewModel.queryMessage(messageUUID = routerArgs.messageUuid) {
            AttachmentDownloadManager.download(this@DrawDraftDetailActivity, it, downloadPath)
        }
    }

    override fun onDownloadFailure(message: IMMessage) {
        // Events for messages other than the one shown here are ignored.
        if (message.uuid != routerArgs.messageUuid) {
            return
        }
        // The state change is made inside uiScope.launchMain rather than directly on the
        // callback's thread.
        uiScope.launchMain {
            viewModel.uiState.value = DrawDraftUiState.FAIL
        }
    }

    override fun onDownloadCompleted(message: IMMessage) {
        if (message.uuid != routerArgs.messageUuid) {
            return
        }
        uiScope.launchMain {
            viewModel.uiState.value = DrawDraftUiState.COMPLETE
        }
    }

    override fun onMessageUpdated(message: IMMessage) {
        if (message.uuid != routerArgs.messageUuid) {
            return
        }
        uiScope.launchMain {
            val isCompleted = AttachmentDownloadManager.isDownloadCompleted(messageUUID = routerArgs.messageUuid, type = AttachmentType.IM_DRAW_DRAFT)
            // Only an explicit false means the attachment is still downloading
            if (isCompleted == false) {
                viewModel.uiState.value = DrawDraftUiState.DOWNLOADING
                val progress = AttachmentDownloadManager.getProgress(message)
                // A null progress is shown as 0f, so the bar starts empty rather than keeping a
                // stale value.
                viewModel.downloadProgress.floatValue = progress ?: 0f
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the checks below means callbacks from a download started in this
        // method reach this activity.
        AttachmentDownloadManager.register(this)

        // A download the manager reports as not yet complete takes priority, so the screen shows
        // DOWNLOADING and no second download is started.
        if (AttachmentDownloadManager.isDownloadCompleted(routerArgs.messageUuid, AttachmentType.IM_DRAW_DRAFT) == false) {
            viewModel.uiState.value = DrawDraftUiState.DOWNLOADING
        } else {
            // Start a download only when nothing usable is available yet
            if (!viewModel.checkLocalFile(this, routerArgs)) {
                // A download starts only while the state is still PENDING and no earlier download
                // is recorded for this message.
                if (viewModel.uiState.value == DrawDraftUiState.PENDING && !viewModel.hasDownloaded(routerArgs)) download()
            }
        }

        setContent {
            SeeSongTheme {
                DrawDraftContent(this@DrawDraftDetailActivity)
            }
            // CollectStateEffect runs inside setContent, so events are collected only while this
            // content is composed.
            CollectStateEffect(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the manager from calling back into a destroyed activity.
        AttachmentDownloadManager.unregister(this)
    }

}
