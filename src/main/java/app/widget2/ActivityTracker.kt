/*
 * Tracks the app's activities through lifecycle callbacks registered on ArtistApp. The resumed
 * activity is held only weakly, so it can be read without being kept alive. A count of started
 * activities sends a widget refresh broadcast when it drops to zero. All of this state lives in
 * the singleton and changes only after registerLifecycleCallbacks has been called.
 */
package app.widget2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.huajia.ArtistApp
import java.lang.ref.WeakReference

object ActivityTracker {
    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Goes up on each start and down on each stop, so zero means no activity is started; for
     * example one start followed by one stop brings it back to 0.
     */
    private var startedActivityCount = 0

    fun getCurrentActivity(): Activity? = currentActivityRef?.get()

    private fun broadcastWidgetRefresh(context: Context) {
        val intent = Intent("com.netease.huajia.app_widget.refresh")
        // Limits the broadcast to receivers in this app's own package.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    fun registerLifecycleCallbacks(artistApp: ArtistApp) {
        artistApp.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
    }

    private class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Cleared on pause, so getCurrentActivity returns null between one activity pausing
            // and the next one resuming.
            currentActivityRef = null
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivityCount++
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivityCount--
            // 没有处于启动状态的页面时通知小组件刷新
            if (startedActivityCount == 0) {
                broadcastWidgetRefresh(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
