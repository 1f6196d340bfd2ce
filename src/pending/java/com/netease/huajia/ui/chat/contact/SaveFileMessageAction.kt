/*
 * A deferred callback that marks the captured message as being saved, then starts saving its file
 * under the file's name and MIME type.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.huajia.ui.chat.custommsg.model.FileMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage

internal class SaveFileMessageAction(private val data: FileMsgData, private val activity: ChatActivity, private val message: IMMessage): () -> Unit {

    override fun invoke() {
        // Files without a name are skipped before anything is marked.
        if (data.name.isNullOrEmpty()) return
        activity.setSavingMessage(message)
        // A missing MIME type is passed as an empty string.
        activity.fileSaveHelper.saveFile(data.name, data.mimeType ?: "")
    }
}
