package home.chat

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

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

/**
 * The row's preview of the session's latest message: its text, or for other kinds the text the
 * message carries (custom messages give theirs as content). [accountId] is the signed-in account.
 */
fun RecentContact.getLatestContent2(accountId: String): String? =
    if (lastMsg == null && fromAccount == accountId) content else lastMsg?.content ?: content
