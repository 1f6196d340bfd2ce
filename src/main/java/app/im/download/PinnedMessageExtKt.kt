/*
 * Finds custom messages of the PIN type, takes them out of a list and deletes each one from local
 * chat history through the NIM MsgService.
 */
package app.im.download

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType

fun List<IMMessage>.removePinnedMessages(): List<IMMessage> {
    val iterator = iterator()
    while(iterator.hasNext()) {
        val msg = iterator.next()
        if(msg.isPinnedMessage()) {
            // Only removed from the list when it is mutable
            (iterator as? MutableIterator<*>)?.remove()
            NIMClient.getService(MsgService::class.java).deleteChattingHistory(msg)
        }
    }
    // Returns the same list instance; when the iterator is not mutable, pinned messages stay in
    // the list but are still deleted from history.
    return this
}

fun IMMessage.isPinnedMessage(): Boolean {
    if(msgType != MsgTypeEnum.custom) return false
    if(!(attachment is CustomAttachment)) return false
    return (attachment as CustomAttachment).msg.type == CustomMessageType.PIN
}
