package app.util2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContext {
    /**
     * Holds the application context only, so keeping it in a static field does not pin an
     * Activity.
     */
    private var appContext: Context? = null

    fun init(application: Application) {
        appContext = application.applicationContext
    }

    fun getAppContext(): Context {
        // Throws if read before init has run, so init must be called during application startup.
        return appContext!!
    }
}
