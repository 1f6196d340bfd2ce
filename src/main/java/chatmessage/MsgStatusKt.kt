/*
 * Converts messaging SDK statuses to MessageStatus where one matches.
 */
package chatmessage

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum

fun MsgStatusEnum.toMessageStatus() = when (this) {
    MsgStatusEnum.sending -> MessageStatus.SENDING
    MsgStatusEnum.success -> MessageStatus.SUCCESS
    MsgStatusEnum.fail -> MessageStatus.FAILURE
    // Read-state and draft values map to null, so the return type is MessageStatus?.
    MsgStatusEnum.unread, MsgStatusEnum.read, MsgStatusEnum.draft -> null
}
