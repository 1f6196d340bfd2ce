/*
 * Shows a Compose page of draw-draft chat messages for the string passed in the launch intent, and
 * keeps each row's download progress in step with IMDownloadTasksManager. onCreate registers the
 * picker launchers, subscribes as a download observer, initialises the view model with the route
 * string and then sets the content, while onDestroy unsubscribes. Every download callback swaps
 * the matching entry in viewModel.messages for a copy carrying the manager's current state.
 * Clicking a row opens the draft detail screen, built from the message's attachment and locally
 * stored upload data.
 */
package com.netease.huajia.im_chat.ui

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.ext2.launchOnIo
import app.im.download.IMDownloadTasksManager
import app.imchat.ui.DrawDraftHistoryMessagesPage
import app.media.picker.AppMediaPicker
import app.nav.ActivityArgs
import app.nav.StringArg
import app.theme.AppTheme
import app.upload.UploadStorageRepository
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.getDownloadUri
import com.netease.huajia.im_base.model.custommsg.getUploadUri
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.ChatRouter.DownloadSavedData
import com.netease.huajia.route.ChatRouter.DrawDraftDetailArgs
import com.netease.huajia.route.ChatRouter.UploadData
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.chat.ui.DrawDraftHistoryMessagesViewModel
import im.chat.ui.DrawDraftHistoryMessagesViewModel.DrawDraftMessageState
import im.customattachment.CustomAttachment

class DrawDraftHistoryMessagesActivity : AlertActivity(), IMDownloadTasksManager.DownloadObserver {
    private val viewModel: DrawDraftHistoryMessagesViewModel by viewModels()
    private val routeArg by lazy { readRouteArg() }
    private val mediaPicker by lazy { createMediaPicker() }

    private var pendingMessage: IMMessage? = null

    private fun readRouteArg(): String {
        // The "_arg" extra must be present and be a StringArg, or the !! or the cast throws when
        // routeArg is first read in onCreate.
        val arg = intent.getParcelableExtra<ActivityArgs>("_arg")!!
        return (arg as StringArg).value
    }

    private fun createMediaPicker(): AppMediaPicker {
        return AppMediaPicker(
            context = this,
            onPickResult = { onMediaListPicked(it) },
            shouldGrantPermissionForSavedResult = true,
            onPickSavePathResult = { onUriPicked(it) }
        )
    }

    private fun onMediaListPicked(list: List<*>) {
        // Picked media is not used on this screen.
    }

    private fun onUriPicked(uri: Uri?) {
        // A download starts only when both are set; a null uri leaves pendingMessage in place.
        if (uri != null && pendingMessage != null) {
            IMDownloadTasksManager.download(this, pendingMessage!!, uri)
            // Clearing the field means one picked location starts at most one download for that
            // message.
            pendingMessage = null
        }
    }

    private fun openDraftInChat(state: DrawDraftMessageState) {
        // A message without a CustomAttachment holding a DrawDraftMessage with non-null data is
        // ignored and opens nothing.
        val customAttachment = state.imMessage.attachment as? CustomAttachment ?: return
        val message = customAttachment.msg as? DrawDraftMessage ?: return
        val draftData = message.data ?: return
        // The cover path is read from upload data stored under the message uuid and is null when
        // none is stored.
        val coverFilePath = UploadStorageRepository.loadUploadData(state.imMessage.uuid)?.coverFilePath
        ChatRouter.openDrawDraftDetail(this, DrawDraftDetailArgs(
            msgUuid = state.imMessage.uuid,
            mimeType = draftData.mimeType,
            name = draftData.name,
            downloadSavedData = DownloadSavedData(state.imMessage.getDownloadUri()),
            uploadData = UploadData(state.imMessage.getUploadUri()),
            coverFilePath = coverFilePath,
            coverUrl = draftData.coverUrl,
            url = draftData.url,
            fileSize = draftData.fileSize,
            uploadTimeMillis = state.imMessage.time,
            maxAgeSecs = draftData.maxAgeSecs
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launchers are registered here, during creation, because activity result launchers
        // must be registered before the activity starts.
        mediaPicker.registerLaunchers(this)

        // This is paired with removeObserver in onDestroy, so the manager stops calling a
        // destroyed activity.
        IMDownloadTasksManager.addObserver(this)

        viewModel.init(routeArg)

        setContent {
            AppTheme(
                content = {
                    DrawDraftHistoryMessagesPage(
                        onItemClicked = ::openDraftInChat,
                        onBackClicked = { finish() }
                    )
                }
            )
        }
    }

    private fun replaceDraftMessage(
        imMessage: IMMessage
    ) {
        val list = viewModel.messages

        // Entries are matched by uuid rather than by object identity, so any IMMessage instance
        // for the same message finds its row.
        val messageState = list.find { item ->
            item.imMessage.uuid == imMessage.uuid
        }
        val index = list.indexOf(messageState)
        // When no row has that uuid, the list is left unchanged; otherwise the entry is replaced
        // by a copy instead of being changed in place.
        if (index != -1 && messageState != null) {
            list[index] = messageState.copy(progressData = IMDownloadTasksManager.getDownloadState(imMessage))
        }
    }

    /// IMDownloadManager.DownloadObserver
    override fun onDownloadFailed(message: IMMessage) {
        // Failed, finished and progress events all take the same path, re-reading the state from
        // the manager on an IO coroutine.
        coroutineScope.launchOnIo {
            replaceDraftMessage(message)
        }
    }

    override fun onDownloadFinished(message: IMMessage) {
        coroutineScope.launchOnIo {
            replaceDraftMessage(message)
        }
    }

    override fun onDownloadProgress(message: IMMessage) {
        coroutineScope.launchOnIo {
            replaceDraftMessage(message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        IMDownloadTasksManager.removeObserver(this)
    }

}
