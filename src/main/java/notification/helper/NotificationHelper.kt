/*
 * Wraps the system notification services so a caller can register a notification channel once,
 * check whether the app may show notifications, and open the app's notification settings page. The
 * object keeps no state; each method takes the Context it should use, and the three methods can be
 * called on their own in any order.
 */
package notification.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * 通知权限辅助类，获取通知权限、打开通知权限设置页等
 * 通知渠道
 */
object NotificationHelper {


    /**
     * 创建通知渠道
     * @param channelId 渠道id
     * @param channelName 渠道名称
     * @param channelDesc 渠道描述
     */
    fun createChannel(
        context: Context,
        channelId: String,
        channelName: String,
        channelDesc: String,
        vibrationEnabled: Boolean = false,
        showBadge: Boolean = false,
        importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT,
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = notificationManager.getNotificationChannel(channelId)
        // If a channel with this id already exists, it is left as it is, so calling again with a
        // different name, importance, vibration or badge setting changes nothing.
        if (notificationChannel != null) {
            return
        }
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = channelDesc
        // 是否震动
        channel.enableVibration(vibrationEnabled)
        // 是否显示长按角标
        channel.setShowBadge(showBadge)
        notificationManager.createNotificationChannel(channel)
    }


    /**
     * 通过对比NotificationManagerCompat是否有通知栏权限来判断
     * 全局
     */
    fun areNotificationsEnabled(context: Context) : Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }


    /**
     * 打开应用通知权限设置页面
     * 全局
     */
    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        // Above N_MR1 (API 26 and later), the platform constants are used; older releases get the
        // action as a literal string plus separate package-name and uid extras.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        // Checking for a matching activity first keeps startActivity from throwing
        // ActivityNotFoundException when no settings screen handles the intent.
        val activities = context.packageManager.queryIntentActivities(intent, 0)
        if (activities.size == 0) {  // 无法跳转则直接返回
            return
        }
        context.startActivity(intent)
    }



}
