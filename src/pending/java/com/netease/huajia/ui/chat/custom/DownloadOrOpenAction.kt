/*
 * Opens this message's draft in the drawing screen by trying three sources in order. It first
 * tries the local draft from the router arguments, then a draft already imported from this
 * message, and finally the downloaded attachment, which is checked, imported and opened through
 * ImportDraftAndOpen.
 */
package com.netease.huajia.ui.chat.custom

import app.analytics.EventTracker
import androidx.core.net.toUri
import draftimport.DrawDraftImportStorage
import drafts.DrawDraftRepository
import draw.DrawRouter
import java.io.File
import nimdownload.IMDownloadStorage
import workspace.DraftWorkspace

internal class DownloadOrOpenAction(
    private val activity: DrawDraftDetailActivity
) : () -> Unit {

    override fun invoke() {
        val routerLocalData = this.activity.routerArgs.localDraft
        // When localDraft or its uri is null, toString yields the text "null", so the existence
        // check normally fails and the next source is tried.
        val localPath = routerLocalData?.uri.toString()
        if (File(localPath).exists()) {
            // The local file's name is used as the draft id for the router.
            DrawRouter.openDrawDraft(this.activity, File(localPath).name)
            return
        }
        val importData = DrawDraftImportStorage.get(this.activity.routerArgs.messageUuid)
        val fp = importData?.draftId
        // An earlier import counts only if the repository still holds that id and its workspace
        // draft file is on disk; otherwise control falls through to the downloaded attachment.
        if (!fp.isNullOrEmpty() && DrawDraftRepository.exists(fp)) {
            val worksPath = DraftWorkspace(this.activity, fp).getDraftFile()
            if (worksPath != null && worksPath.exists()) {
                DrawRouter.openDrawDraft(this.activity, fp)
                EventTracker.track(this.activity, "home_painting_view", params = mapOf("scenes" to "IM"))
                return
            }
        }
        val data = IMDownloadStorage.get(this.activity.routerArgs.messageUuid)
        val path = data?.fileUri
        // On a false check nothing is imported or opened, and no event is tracked.
        val checkResult = this.activity.viewModel.checkDownloadedFile(this.activity, path?.toUri())
        if (!checkResult) {
            return
        }
        this.activity.viewModel.importDraft(this.activity, path?.toUri()!!, ImportDraftAndOpen(this.activity))
        // The view event is tracked on the imported-draft and downloaded-file paths, but not when
        // the router's local draft is opened.
        EventTracker.track(this.activity, "home_painting_view", params = mapOf("scenes" to "IM"))
    }

}
