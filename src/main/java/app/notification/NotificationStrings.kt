package app.notification

import com.netease.huajia.R

/** Texts of the notification permission's explaining dialog. */
object NotificationStrings {
    val permissionApplyMessage: Int = R.string.notification_permission_apply_message
}
