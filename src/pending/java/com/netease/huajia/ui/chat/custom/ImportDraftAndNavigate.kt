/*
 * Receives the id and name of a freshly imported draft and shows it in the drawing screen. It
 * saves the draft under that id, using a generated name when the name is null or empty. It then
 * links the id to this message in DrawDraftImportStorage, so later taps reopen the draft instead
 * of importing again, and finally navigates with DraftArgs.
 */
package com.netease.huajia.ui.chat.custom

import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData
import com.netease.huajia.draw_base.model.DrawDraft
import draftimport.DrawDraftImportStorage
import drafts.DrawDraftRepository
import draw.DrawRouter
import naming.DraftNameGenerator

internal class ImportDraftAndNavigate(
    private val activity: DrawDraftDetailActivity
) : (String, String?) -> Unit {

    override fun invoke(id: String, name: String?) {
        DrawDraftRepository.save(draft = DrawDraft(
            id,
            if (name.isNullOrEmpty()) DraftNameGenerator.generate() else name
        ))
        DrawDraftImportStorage.save(
            messageUUID = this.activity.routerArgs.messageUuid,
            data = IMDrawDraftImportStorageData(id))
        DrawRouter.navigate(this.activity, DrawRouter.DraftArgs(id))
    }

}
