package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

/**
 * The presale widget's countdown alarm (PresaleAppWidgetReceiver). Written from its caller; the same
 * method stands in app/image3/BitmapUtils2, which stays pending.
 */
object AlarmUtils {
    fun scheduleExactAlarm(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent) {
        // From Android S onward, the exact alarm is skipped when exact alarms are not permitted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) alarmManager.setExact(type, triggerAtMillis, operation)
        } else alarmManager.setExact(type, triggerAtMillis, operation)
    }
}
