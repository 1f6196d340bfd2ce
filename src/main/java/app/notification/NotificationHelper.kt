/*
 * Posts, cancels and gates app notifications. showNotification first makes sure the channel
 * exists, then posts the caller's builder, usually one from buildNotification. Every post uses one
 * fixed id, so a new notification replaces the previous one and cancelNotification removes it.
 * ensurePermission checks whether notifications are enabled and, if not, shows an explanation
 * dialog at most once, guarded by a stored flag. That dialog's positive button hands off to the
 * shared coreutil helper.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import app.config2.ConfigStorage
import app.logging.TickLogger
import com.netease.huajia.R
import coreui.CoreActivity
import notification.NotificationPermissionApplyDialog

object NotificationHelper {

    private fun createNotificationChannel(context: Context) {
        // Channels exist only from Android O, and below that NotificationCompat ignores the
        // builder's channel id, so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // This channel id must match the one given to NotificationCompat.Builder in
        // buildNotification, or posts on O and above target a channel that does not exist.
        coreutil.notification.NotificationHelper.createChannel(
            context, "huajia_notification_channel", "huajia_notification", "huajia_notification", importance = 2
        )
    }

    fun buildNotification(context: Context): NotificationCompat.Builder {
        val notificationCompat =
            NotificationCompat.Builder(context, "huajia_notification_channel")
                .apply {
                    setAutoCancel(true)
                    setSmallIcon(R.drawable.notification_small_icon)
                    // The large icon bitmap is decoded again on each call.
                    setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources, R.drawable.notification_large_icon
                        )
                    )
                    setColor(Color.parseColor("#02BDD1"))
                }
        return notificationCompat
    }

    private fun postNotification(
        notificationManager: NotificationManager?,
        notificationCompat: NotificationCompat.Builder?
    ) {
        // An Exception thrown by notify is logged here instead of propagating, so a failed post
        // does not reach the caller.
        try {
            notificationManager?.notify(100, notificationCompat?.build())
        } catch (e: Exception) {
            TickLogger.logTick { "notificationManager notify error $e" }
        }
    }

    fun cancelNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(100)
    }

    fun ensurePermission(activity: CoreActivity) {
        if (hasPermission(activity)) {
            return
        }
        requestPermission(activity)
    }

    fun hasPermission(activity: CoreActivity): Boolean {
        return coreutil.notification.NotificationHelper.areNotificationsEnabled(activity)
    }

    private fun requestPermission(activity: CoreActivity) {
        if (!ConfigStorage.photoPickerConsentedDm) {
            // The flag is set before the dialog shows, so later calls skip the dialog even if the
            // user dismissed or declined it.
            ConfigStorage.photoPickerConsentedDm = true
            NotificationPermissionApplyDialog(onPositiveClicked = {
                onPermissionGranted(activity)
            }, onNegativeClicked = {
                onPermissionDenied()
            }).show(activity.supportFragmentManager, "NotificationPermissionApplyDialog")
        }
    }

    private fun onPermissionGranted(activity: CoreActivity) {
        coreutil.notification.NotificationHelper.ensurePermission(activity)
    }

    private fun onPermissionDenied() {

    }

    fun showNotification(context: Context, notificationBuilder: NotificationCompat.Builder) {
        createNotificationChannel(context)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        postNotification(notificationManager, notificationBuilder)
    }
}
