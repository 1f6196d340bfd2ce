/*
 * Reports a page view each time an activity resumes, through one lifecycle-callback instance that
 * the application obtains from callbacks. Only onActivityResumed does work: it resolves a display
 * name and an id for the activity and passes both, plus optional extras, to EventReporter.
 * Activities implementing ProjectInviteInfo can veto the report and supply their own name and
 * extra parameters.
 */
package app.log

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.reporting.EventReporter
import fcount.ProjectInviteInfo

/**
 * Activity 生命周期上报
 */
object ActivityLifecycleHolder {

    /**
     * Created on the first read of callbacks and reused after that, so every registration gets the
     * same instance.
     */
    private val callbacksLazy = lazy(::createCallbacks)

    private fun createCallbacks(): ActivityReportCallbacks = ActivityReportCallbacks()

    val callbacks: Application.ActivityLifecycleCallbacks
        get() = callbacksLazy.value

    private class ActivityReportCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            val activityInfo = activity as? ProjectInviteInfo
            // Activities that don't implement ProjectInviteInfo are always reported; implementers
            // are skipped when shouldLogPageView returns false.
            if (activityInfo != null && !activityInfo.shouldLogPageView()) return
            reportActivity(activity, activityInfo)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        private fun reportActivity(activity: Activity, activityInfo: ProjectInviteInfo?) {
            // Each default stays in place if its lookup throws, so one failing lookup doesn't stop
            // the report.
            var title: String? = "__ERROR__"
            var pageId = "__ERROR__"
            try {
                title = pageTitle(activity)
            } catch (e: Throwable) {
            }
            try {
                pageId = pageName(activity)
            } catch (e: Throwable) {
            }
            // A usable title wins; without one the page id is used as the name too, so both are
            // sent as "ui.Main".
            val pageName: String = title ?: pageId
            val extraParams: Map<String, Any>? = extraParams(activity)
            val manualExtras = activityInfo?.pageViewParams()
            EventReporter.reportPageView(pageName, pageId, extraParams, manualExtras)
        }

        private fun extraParams(activity: Activity): Map<String, Any>? {
            return null
        }

        private fun pageName(activity: Activity): String {
            // Anonymous or local classes have no canonical name and give the error marker.
            // Otherwise a fixed package prefix and an "Activity" suffix are trimmed, so that
            // prefix followed by "ui.MainActivity" becomes "ui.Main".
            var name: String = activity.javaClass.canonicalName ?: return "__ERROR__"
            if (name.startsWith("com.netease.huajia.")) {
                name = name.substring("com.netease.huajia.".length)
            }
            if (name.endsWith("Activity")) {
                name = name.substring(0, name.length - "Activity".length)
            }
            return name
        }

        /** Title of the page, or null when it is blank or just the app name. */
        private fun pageTitle(activity: Activity): String? {
            val pm: PackageManager = activity.packageManager
            val ai: ApplicationInfo = activity.applicationInfo
            val name: String = ai.loadLabel(pm).toString()
            val projectInfo = activity as? ProjectInviteInfo
            // A name from ProjectInviteInfo is returned as is, skipping the blank and app-name
            // checks below.
            projectInfo?.pageName()?.let { return it }
            var title: CharSequence? = activity.title
            if (title == name || title.isNullOrBlank()) {
                // A title equal to the app name was not set by the activity itself.
                title = null
            }
            return title?.toString()
        }
    }
}
