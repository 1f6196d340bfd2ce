/*
 * Shows a chat message's drawing-draft attachment, follows its download through
 * IMDownloadTasksManager, and opens the draft either as a replay or in the editor. onCreate
 * registers the activity as a download observer, decides whether a download must start, then
 * renders the Compose page and forwards toast events from the view model. Download callbacks are
 * filtered by the message uuid from the route arguments and write state into the view model, which
 * the page reads. Both open actions try the local picker file, then an earlier import, then import
 * the downloaded file and record it so later opens reuse it.
 */
package com.netease.huajia.im_chat_detail.ui.drawdraft

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.net.toUri
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.ext2.launchOnIo
import app.im.download.IMDownloadTasksManager
import app.media2.FileCategory
import app.route.DrawLauncher
import app.theme.AppTheme
import app.common.showToast
import app.tracking.EventTracker
import app.ext2.formatDate
import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import draft2.DraftStorage
import draw.DrawDraftStore
import messagedraft.DrawDraftImportRepository
import storage.MessageDownloadStorage
import java.io.File
import java.util.Date

class DrawDraftDetailActivity : AlertActivity(), IMDownloadTasksManager.DownloadObserver {
    private val viewModel by viewModels<DrawDraftDetailViewModel>()
    private val routeArgs by lazy {
        // Read lazily from the "_arg" extra on first use; the extra must be present and be a
        // DrawDraftDetailArgs, or the !! or the cast throws.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ChatRouter.DrawDraftDetailArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any download starts so its callbacks reach this activity; onDestroy
        // removes it again.
        IMDownloadTasksManager.addObserver(this)
        // Only an explicit false means a download is in flight; a null result falls through to the
        // else-if branch, where every `!= true` check also treats null as false.
        if (IMDownloadTasksManager.isDownloadFinished(routeArgs.msgUuid, FileCategory.IM_DRAW_DRAFT) == false) {
            viewModel.downloadState.value = DrawDraftDetailViewModel.DownloadState.DOWNLOADING
        } else if ((viewModel.isDraftAvailable(this, routeArgs) != true) && (viewModel.downloadState.value == DrawDraftDetailViewModel.DownloadState.PENDING) && (viewModel.isDraftExpired(routeArgs) != true)) {
            download()
        }
        setContent {
            AppTheme {
                draftContent()
            }
            // Keyed on Unit, so one collector runs for as long as this content stays in
            // composition.
            LaunchedEffect(Unit) {
                viewModel.eventChannel.collect {
                    when (it) {
                        is DrawDraftDetailViewModel.UiEvent.Toast -> showToast(this@DrawDraftDetailActivity, it.msg)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        IMDownloadTasksManager.removeObserver(this)
    }

    @Composable
    private fun draftContent() {
        DrawDraftDetailPage(
            viewModel = viewModel,
            drawDraftDetailArgs = routeArgs,
            onBackClicked = { finish() },
            onPlayClicked = { openDraftOrDownload() },
            onOpenClicked = { openDraftFile() },
            onRetryDownloadClicked = { retryDownload() },
            onDownloadClicked = { restartDownload() },
        )
        // Dialog visibility follows viewModel.loading.
        showLoadingDialog(viewModel.loading.value, "")
    }

    private fun openDraftOrDownload() {
        val pickerUri = routeArgs.uploadData?.pickerUri
        // pickerUri is treated as a plain file path, and that file's name is used as the draft id.
        val itemFile = File(pickerUri.toString())
        if (itemFile.exists()) {
            val draftId = itemFile.name
            DrawLauncher.launchReplay(this, draftId)
        } else {
            val imMessageData = DrawDraftImportRepository.getDraft(routeArgs.msgUuid)
            val draftId = imMessageData?.draftId
            val draftDir = if (draftId.isNullOrEmpty().not() && DrawDraftStore.hasDraft(draftId!!)) {
                DraftStorage(this, draftId).draftDir
            } else {
                null
            }
            if (draftDir?.exists() == true) {
                DrawLauncher.launchReplay(this, draftId!!)
            } else {
                val downloadStorageData = MessageDownloadStorage.load(routeArgs.msgUuid)
                val uri = downloadStorageData?.uriString?.toUri()
                if (!viewModel.canReadUri(this, uri)) {
                    return
                }
                // An empty create time falls back to today's formatted date; saving msgUuid to
                // copiedDraftId lets the next open take the imported-draft branch instead of
                // importing again.
                viewModel.importHuajiaFormatFile(this, uri!!) { copiedDraftId, draftCreateTime ->
                    DrawDraftStore.addDraft(DrawDraft(copiedDraftId, if (draftCreateTime.isNullOrEmpty()) Date().formatDate() else draftCreateTime))
                    DrawDraftImportRepository.saveDraft(routeArgs.msgUuid, IMDrawDraftImportStorageData(copiedDraftId))
                    DrawLauncher.launchReplay(this, copiedDraftId)
                }
            }
            // Reported for the imported-draft and import paths, not when the local picker file was
            // found.
            EventTracker.reportEvent(this, "home_painting_view", params = mapOf("scenes" to "IM"))
        }
    }

    /**
     * Same lookup order as openDraftOrDownload, but it opens the editor and sends no tracking
     * event.
     */
    private fun openDraftFile() {
        val pickerUri = routeArgs.uploadData?.pickerUri
        val itemFile = File(pickerUri.toString())
        if (itemFile.exists()) {
            DrawLauncher.launchDraw(this, DrawLauncher.DrawArgs(itemFile.name))
        } else {
            val imMessageData = DrawDraftImportRepository.getDraft(routeArgs.msgUuid)
            val draftId = imMessageData?.draftId
            val draftDir = if (draftId.isNullOrEmpty().not() && DrawDraftStore.hasDraft(draftId!!)) {
                DraftStorage(this, draftId).draftDir
            } else {
                null
            }
            if (draftDir?.exists() == true) {
                DrawLauncher.launchDraw(this, DrawLauncher.DrawArgs(draftId!!))
            } else {
                val downloadStorageData = MessageDownloadStorage.load(routeArgs.msgUuid)
                val uri = downloadStorageData?.uriString?.toUri()
                if (viewModel.canReadUri(this, uri)) {
                    viewModel.importHuajiaFormatFile(this, uri!!) { copiedDraftId, draftCreateTime ->
                        DrawDraftStore.addDraft(DrawDraft(copiedDraftId, if (draftCreateTime.isNullOrEmpty()) Date().formatDate() else draftCreateTime))
                        DrawDraftImportRepository.saveDraft(routeArgs.msgUuid, IMDrawDraftImportStorageData(copiedDraftId))
                        DrawLauncher.launchDraw(this, DrawLauncher.DrawArgs(copiedDraftId))
                    }
                }
            }
        }
    }

    /**
     * Retry and download buttons run the same download().
     */
    private fun retryDownload() {
        download()
    }

    private fun restartDownload() {
        download()
    }

    private fun download() {
        // Without a download uri nothing starts; the IM message is looked up by uuid and passed to
        // the manager in the callback.
        val uri = viewModel.buildDownloadUri(this) ?: return
        viewModel.queryMessageByUuid(routeArgs.msgUuid) { message ->
            IMDownloadTasksManager.download(this, message, uri)
        }
    }

    override fun onDownloadFinished(message: IMMessage) {
        // The manager notifies every observer, so events for other messages are ignored.
        if (message.uuid != routeArgs.msgUuid) return
        coroutineScope.launchOnIo {
            viewModel.downloadState.value = DrawDraftDetailViewModel.DownloadState.COMPLETE
        }
    }

    override fun onDownloadProgress(message: IMMessage) {
        if (message.uuid != routeArgs.msgUuid) return
        coroutineScope.launchOnIo {
            // Progress is written only while the download is unfinished, so a late progress event
            // cannot move COMPLETE back to DOWNLOADING; a null progress shows as 0.
            if (IMDownloadTasksManager.isDownloadFinished(routeArgs.msgUuid, FileCategory.IM_DRAW_DRAFT) == false) {
                viewModel.downloadState.value = DrawDraftDetailViewModel.DownloadState.DOWNLOADING
                viewModel.downloadProgress.floatValue = IMDownloadTasksManager.getProgress(message) ?: 0f
            }
        }
    }

    override fun onDownloadFailed(message: IMMessage) {
        if (message.uuid != routeArgs.msgUuid) return
        coroutineScope.launchOnIo {
            viewModel.downloadState.value = DrawDraftDetailViewModel.DownloadState.FAIL
        }
    }
}
