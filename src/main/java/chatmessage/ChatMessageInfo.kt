package chatmessage

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * [type] 消息类型
 * [lastReadMessageTime] 最后一次已读时间
 * [showTime] 是否显示
 * [isUnknownMessage] 未知消息
 */
data class ChatMessageInfo constructor(
    val type: MessageType,
    val userExtra: UserExtra?,
    val lastReadMessageTime: Long? = null,
    var showTime: Boolean = false,
    val isUnknownMessage: Boolean = false,
    val msgStatus: MessageStatus?,
    val message: IMMessage
) {
    /**
     * [user]消息发送者
     * [bubbleSkinData]头像气泡门卡数据
     */
    data class UserExtra(
        val user: BasicUser? = null,
        val bubbleSkinData: ChatRouter.IMBubbleSkinData? = null
    )
}
