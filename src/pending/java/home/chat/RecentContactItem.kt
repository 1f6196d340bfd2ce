package home.chat

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * One row of the home chat list, built from an IM recent contact and the cached user info.
 */
data class RecentContactItem(
    val id: String,
    val teamId: String?,
    val title: String,
    val msgType: MsgTypeEnum?,
    val content: String,
    val status: MsgStatusEnum?,
    val time: Long,
    val unreadCount: Int,
    val sessionType: SessionTypeEnum?,
    val avatar: String,
    val tag: Long,
    val contactScheme: String,
    val genreAvatarUrl: String,
    val genreTitle: String,
)
