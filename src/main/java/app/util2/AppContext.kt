/*
 * Holds the application context in a process-wide singleton. Every accessor goes through
 * getAppContext, so init must run before any of them is read.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContext {
    private var applicationContext: Context? = null

    fun init(application: Application) {
        applicationContext = application.applicationContext
    }

    fun getAppContext(): Context {
        // Throws a NullPointerException if init has not been called yet.
        return applicationContext!!
    }

    val appContext: Context
        @JvmName("appContext") get() = getAppContext()

    val context: Context
        get() = getAppContext()

    val instance: AppContext
        get() = this
}
