package com.netease.huajia.im_chat_detail.ui

import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingResult
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import com.netease.huajia.im_base.model.custommsg.ArtworkMsgData

// The works picker's result (the input's WORK_FILE item): each picked work is sent as an artwork message.
class WorksPickingCallback(private val activity: ChatActivity) : ArtworkSelectorActivityRoute() {
    override fun onResult(result: ArtworksPickingResult?) {
        result?.selectedArtworksList?.forEach {
            activity.sendArtworkMessage(false, ArtworkMessage(ArtworkMsgData(it.fileUrl, it.id, it.imageWidth, it.imageHeight)))
        }
    }
}
