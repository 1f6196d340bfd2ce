/*
 * Wraps Android notification channel creation and the steps to get notifications allowed.
 * ensurePermission checks the current state through areNotificationsEnabled first and prompts only
 * when notifications are off, choosing the route by SDK level.
 */
package coreutil.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import coreui.CoreActivity

/** Notification channel and permission helpers of the platform. */
object NotificationHelper {
    fun createChannel(
        context: Context,
        id: String,
        name: String,
        description: String,
        importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    ) {
        // Channels exist from Android 8.0 (API 26); below that level the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(id, name, importance).apply { this.description = description }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Asks for the notification permission: the system prompt on Android 13 and later, the app's
     * notification settings before that.
     */
    fun ensurePermission(activity: CoreActivity) {
        if (areNotificationsEnabled(activity)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request code is 0. The result goes back to the activity's
            // onRequestPermissionsResult, and this method does not wait for it.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        } else {
            // Before Android 13 there is no runtime permission, so the user is sent to this app's
            // notification settings screen.
            activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
            )
        }
    }
}
