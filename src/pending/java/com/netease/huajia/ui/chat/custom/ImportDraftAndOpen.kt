/*
 * Receives the id and name of a freshly imported draft and opens it. It saves the draft under that
 * id, using a generated name when the name is null or empty. It then records the id against this
 * message so later taps reuse it, and opens the draft with DrawRouter.openDrawDraft; this last
 * call is the only difference from ImportDraftAndNavigate.
 */
package com.netease.huajia.ui.chat.custom

import com.netease.huajia.core.model.nim.IMDrawDraftImportStorageData
import com.netease.huajia.draw_base.model.DrawDraft
import draftimport.DrawDraftImportStorage
import drafts.DrawDraftRepository
import draw.DrawRouter
import naming.DraftNameGenerator

internal class ImportDraftAndOpen(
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
        DrawRouter.openDrawDraft(this.activity, id)
    }

}
