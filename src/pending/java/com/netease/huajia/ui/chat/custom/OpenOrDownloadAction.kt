/*
 * Follows the same three-step lookup as DownloadOrOpenAction: the router's local draft, then an
 * earlier import from this message, then the downloaded attachment. Each draft it finds is reached
 * with DrawRouter.navigate and DraftArgs instead of openDrawDraft. A downloaded file is imported
 * through ImportDraftAndNavigate, and no analytics event is tracked.
 */
package com.netease.huajia.ui.chat.custom

import androidx.core.net.toUri
import draftimport.DrawDraftImportStorage
import drafts.DrawDraftRepository
import draw.DrawRouter
import java.io.File
import nimdownload.IMDownloadStorage
import workspace.DraftWorkspace

internal class OpenOrDownloadAction(
    private val activity: DrawDraftDetailActivity
) : () -> Unit {

    override fun invoke() {
        val routerLocalData = this.activity.routerArgs.localDraft
        // A null localDraft or uri gives the text "null" here, so the existence check normally
        // fails and the lookup moves on.
        val localPath = routerLocalData?.uri.toString()
        if (File(localPath).exists()) {
            DrawRouter.navigate(this.activity, DrawRouter.DraftArgs(File(localPath).name))
            return
        }
        val importData = DrawDraftImportStorage.get(this.activity.routerArgs.messageUuid)
        val fp = importData?.draftId
        // The earlier import is reused only if both its repository entry and its workspace file
        // still exist.
        if (!fp.isNullOrEmpty() && DrawDraftRepository.exists(fp)) {
            val worksPath = DraftWorkspace(this.activity, fp).getDraftFile()
            if (worksPath != null && worksPath.exists()) {
                DrawRouter.navigate(this.activity, DrawRouter.DraftArgs(fp))
                return
            }
        }
        val data = IMDownloadStorage.get(this.activity.routerArgs.messageUuid)
        // Uses the download location recorded for this message; a false check ends the action
        // without importing.
        val checkResult = this.activity.viewModel.checkDownloadedFile(this.activity, data?.fileUri?.toUri())
        if (!checkResult) {
            return
        }
        this.activity.viewModel.importDraft(this.activity, data?.fileUri?.toUri()!!, ImportDraftAndNavigate(this.activity))
    }

}
