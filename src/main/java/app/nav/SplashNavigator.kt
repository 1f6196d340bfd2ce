/*
 * Starts the splash screen in a fresh task, either plain or with a URI set as the intent's data.
 * Both paths pass UnitArg and a configIntent that adds NEW_TASK and CLEAR_TASK, so the existing
 * task is cleared and the splash becomes its root.
 */
package app.nav

import android.content.Context
import android.content.Intent
import android.net.Uri

object SplashNavigator {
    fun openSplash(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.ui.splash.SplashActivity",
            args = UnitArg,
            configIntent = ::applyNewTaskFlags
        )
    }

    fun openSplashWithUri(context: Context, uriString: String) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.ui.splash.SplashActivity",
            args = UnitArg,
            configIntent = { applyDeepLink(uriString, it) }
        )
    }

    /**
     * addFlags returns the same Intent, so configIntent yields non-null and createExtraIntent
     * returns this very object, keeping its "_arg" extra.
     */
    private fun applyNewTaskFlags(intent: Intent) =
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    private fun applyDeepLink(uriString: String, intent: Intent) =
        intent.apply {
            // Uri.parse does not validate the string, so a malformed value still becomes the
            // intent's data.
            data = Uri.parse(uriString)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
}
