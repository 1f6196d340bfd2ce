package util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import fcount.FCount
import java.util.UUID
import ui.util.AppContextHolder

/*
 * Process, install and logging helpers of the event counter (fcount).
 */

private const val TAG = "FCount"

private val preferences by lazy {
    AppContextHolder.getAppContext().getSharedPreferences("fcount", Context.MODE_PRIVATE)
}

/** Logging at the counter's level (FCount.setLogLevel). */
object Logger2 {
    fun level(): Int = FCount.getLogLevel()

    fun debug(message: () -> String) {
        if (level() <= Log.DEBUG) Log.d(TAG, message())
    }

    fun info(message: () -> String) {
        if (level() <= Log.INFO) Log.i(TAG, message())
    }

    fun error(message: () -> String) {
        if (level() <= Log.ERROR) Log.e(TAG, message())
    }
}

fun debug(message: () -> String) = Logger2.debug(message)

fun info(message: () -> String) = Logger2.info(message)

/** The main process is the one named after the package. */
fun isMainProcess(processName: String?): Boolean =
    processName != null && processName == AppContextHolder.getAppContext().packageName

/** The name of the process the code runs in. */
object ProcessInfo {
    private var name: String? = null

    fun init(context: Context) {
        if (name != null) return
        name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
    }

    fun currentName(): String? = name
}

/** Random id made on the first run after install and kept. */
object InstallationId {
    fun get(): String = preferences.getString("installation_id", null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString("installation_id", it).apply() }
}

/** Time of the counter's first set-up on this install, in milliseconds. */
object InitTimestamp {
    fun get(): Long = preferences.getLong("init_timestamp", 0L)

    internal fun recordIfAbsent() {
        if (!preferences.contains("init_timestamp")) {
            preferences.edit().putLong("init_timestamp", System.currentTimeMillis()).apply()
        }
    }
}

/** One-time set-up when the counter starts in an enabled process. */
object AppSetup {
    fun run() {
        InitTimestamp.recordIfAbsent()
        InstallationId.get()
    }
}
