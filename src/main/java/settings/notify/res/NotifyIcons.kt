package settings.notify.res

import com.netease.huajia.R

/** The message notification preferences dialog's example pictures: a badge with an unread count, and a plain red dot. */
object NotifyIcons {
    val unreadCount = R.drawable.notify_unread_count
    val noUnreadCount = R.drawable.notify_no_unread_count
}
