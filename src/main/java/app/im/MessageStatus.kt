package app.im

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/** Sets the message's status and keeps it in the IM store, where the message is stored already. */
fun setStatus(message: IMMessage, status: MsgStatusEnum) {
    message.status = status
    NIMClient.getService(MsgService::class.java).updateIMMessageStatus(message)
}
