/*
 * Forwards the collection folder sender's result to ChatActivity.sendCollectionFolderMessage.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMsgData
import com.netease.huajia.route.ChatRouter

// The collection folder sender's result (the input's COLLECTION item), sent as a collection folder message.
class CollectionFolderCallback(private val activity: ChatActivity) : ChatRouter.CollectionFolderSenderActivity() {
    override fun onResult(result: ChatRouter.CollectionFolderSenderResult?) {
        // A null result sends nothing.
        val it = result ?: return
        // The fields are passed by position, so their order must match CollectionFolderMsgData's
        // constructor; prices stay in cents as received.
        activity.sendCollectionFolderMessage(
            msg = CollectionFolderMessage(
                CollectionFolderMsgData(
                    it.folderId, it.folderName, it.ownerNickname, it.productCountText,
                    it.minPriceCents, it.maxPriceCents, it.covers,
                )
            )
        )
    }
}
