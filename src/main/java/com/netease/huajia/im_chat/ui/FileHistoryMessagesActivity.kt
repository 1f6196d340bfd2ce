/*
 * Shows a chat's file messages and lets the user save or open the file behind a clicked entry. A
 * click on a message that has a URL opens a detail dialog. Its download button stores the message
 * in pendingMessage and starts a save-location picker, and the picker callback hands that message
 * and the chosen URI to IMDownloadTasksManager. The activity observes that manager from onCreate
 * until onDestroy, and every download callback rewrites the matching entry in viewModel.messages
 * with fresh progress.
 */
package com.netease.huajia.im_chat.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.ext2.launchOnIo
import app.imchat.ui.FileHistoryMessagesPage
import app.media.picker.AppMediaPicker
import app.media3.FileUtils
import app.theme.AppTheme
import app.common.ResourceStrings
import app.common.showToast
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.huajia.im_chat_detail.ui.ChatFileDetailDialog
import com.netease.huajia.im_chat_detail.ui.ChatFileDetailDialog.ChatFileDetailDialogArgs
import com.netease.huajia.im_chat_detail.ui.ChatFileDetailDialog.DownloadSavedData
import com.netease.huajia.im_chat_detail.ui.ChatFileDetailDialog.LocalFileResult
import com.netease.huajia.im_chat_detail.ui.ChatFileDetailDialog.UploadData
import app.nav.ActivityArgs
import app.nav.StringArg
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.chat.ui.FileHistoryMessagesViewModel
import app.im.download.IMDownloadTasksManager

class FileHistoryMessagesActivity : AlertActivity(), IMDownloadTasksManager.DownloadObserver {

    private val viewModel by viewModels<FileHistoryMessagesViewModel>()

    /**
     * Reads the StringArg stored under "_arg" and throws if the intent lacks it or holds another
     * ActivityArgs type; it is first read in onCreate by viewModel.setup.
     */
    private val fileArgument by lazy {
        (intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as StringArg).value
    }

    private val fileLauncher by lazy {
        // Picks are ignored and only save-path results count. A download starts only when a
        // location was chosen and a message is pending, and the pending message is cleared
        // afterwards so that a later callback cannot download it again.
        AppMediaPicker(this, onPickResult = { _ -> }, onPickSavePathResult = { uri ->
            if (uri != null && pendingMessage != null) {
                IMDownloadTasksManager.download(this, pendingMessage!!, uri)
                pendingMessage = null
            }
        })
    }

    // 记录即将要下载的文件，用于在文件选择器回调时使用
    private var pendingMessage: IMMessage? = null

    private fun handleMessageState(state: FileHistoryMessagesViewModel.FileMessageState) {
        val message = state.imMessage
        val fileData = state.fileMsgData
        val hasUrl = fileData.hasUrl()
        // Messages without a URL open nothing.
        if (hasUrl) {
            val args = ChatFileDetailDialogArgs.fromMessage(message, viewModel.accountChatWith)
            // fromMessage can return null, in which case no dialog is shown.
            if (args != null) {
                ChatFileDetailDialog.create(supportFragmentManager, args, onDownloadClicked = {
                    prepareFileSave(fileData, message)
                }, onOpenClicked = { openLocalFile(this, it) })
            }
        }
    }

    private fun prepareFileSave(fileData: FileMsgData, message: IMMessage) {
        val name = fileData.name
        // Without a file name no picker opens and pendingMessage keeps its previous value.
        if (name.isNullOrEmpty()) return
        // This must be set before the picker launches, because the picker callback reads it.
        pendingMessage = message
        fileLauncher.launchSavePicker(name, fileData.mimeType.orEmpty())
    }

    /**
     * 打开本地文件
     */
    private fun openLocalFile(ctx: Context, localFileResult: LocalFileResult) {
        // Downloaded files open through their save URI and uploaded files through their picker
        // URI, while any other result type gets a "file not found" toast.
        val uri = when (localFileResult) {
            is DownloadSavedData -> {
                localFileResult.saveUri
            }

            is UploadData -> {
                localFileResult.pickerUri
            }

            else -> null
        }
        if (uri == null) {
            showToast(ctx, getString(ResourceStrings.fileNotFound))
            return
        }
        FileUtils.openUri(ctx, uri)
    }

    // region IMCore

    override fun onDownloadFailed(message: IMMessage) {
        // Failure, completion and progress are handled the same way, by refreshing the entry on an
        // IO coroutine.
        coroutineScope.launchOnIo {
            updateMessageState(message)
        }
    }

    override fun onDownloadFinished(message: IMMessage) {
        coroutineScope.launchOnIo {
            updateMessageState(message)
        }
    }

    override fun onDownloadProgress(message: IMMessage) {
        coroutineScope.launchOnIo {
            updateMessageState(message)
        }
    }

    private fun updateMessageState(message: IMMessage) {
        val messages = viewModel.messages
        // Entries are matched by uuid, and downloads for messages not in this list are ignored.
        val foundIndex = messages.indexOfFirst { it.imMessage.uuid == message.uuid }
        if (foundIndex != -1) {
            // The element is replaced with a copy carrying the manager's current download state,
            // rather than being mutated in place.
            val newState =
                messages[foundIndex].copy(progressData = IMDownloadTasksManager.getDownloadState(message))
            viewModel.messages[foundIndex] = newState
        }
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The picker's launchers are registered in onCreate, before any download click can call
        // launchSavePicker.
        fileLauncher.registerLaunchers(this)

        // This is paired with removeObserver in onDestroy.
        IMDownloadTasksManager.addObserver(this)

        viewModel.setup(fileArgument)

        setContent {
            AppTheme {
                FileHistoryMessagesPage(
                    messageStateClicked = { messageState -> handleMessageState(messageState) },
                    backClicked = { finish() })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        IMDownloadTasksManager.removeObserver(this)
    }
}
