package app.util2

import android.content.pm.ApplicationInfo

/** How the running build was made, read from the installed app's flags. */
object BuildMode {
    /** True for a debuggable build (android:debuggable in the manifest). */
    val isDebug: Boolean
        get() = (AppContext.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
