/*
 * Shows the widget guide page inside the app theme and, when the user picks a widget type, asks
 * the launcher to pin the matching Glance widget. Each ProjectStatus value maps to its own
 * receiver class. Pressing back on the page finishes the activity.
 */
package com.netease.huajia.app_widget.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.theme.AppTheme
import app.widget.ui.AppWidgetGuidePage
import kotlinx.coroutines.launch
import project.ProjectStatus

class AppWidgetGuideActivity : AlertActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The activity itself is passed down so that the page callbacks can start coroutines
            // on its lifecycle and finish it.
            GuideContent(this)
        }
    }

    @Composable
    private fun GuideContent(activity: AppWidgetGuideActivity) {
        AppTheme {
            GuideScreen(activity = activity)
        }
    }

    @Composable
    private fun GuideScreen(
        activity: AppWidgetGuideActivity
    ) {
        AppWidgetGuidePage(
            onAddClick = { appWidgetType -> onWidgetTypeSelected(activity,appWidgetType) },
            onBackPressed = { closeGuide(activity)}
        )
    }

    private fun onWidgetTypeSelected(
        activity: AppWidgetGuideActivity,
        appWidgetType: ProjectStatus
    ) {
        // requestPinGlanceAppWidget is a suspend call, so it runs in lifecycleScope, which cancels
        // it if the activity is destroyed first.
        activity.lifecycleScope.launch {
            // A new widget type needs its own branch here and its own receiver class.
            when (appWidgetType) {
                ProjectStatus.PRESALE -> {
                    // This only sends a pin request; the launcher still asks the user to confirm
                    // where the widget goes.
                    GlanceAppWidgetManager(activity).requestPinGlanceAppWidget(
                        PresaleAppWidgetReceiver::class.java
                    )
                }

                ProjectStatus.PENDING_SUBMIT -> {
                    GlanceAppWidgetManager(activity).requestPinGlanceAppWidget(
                        PendingSubmitAppWidgetReceiver::class.java
                    )
                }

                ProjectStatus.PENDING_RECEIVE -> {
                    GlanceAppWidgetManager(activity).requestPinGlanceAppWidget(
                        PendingReceiveAppWidgetReceiver::class.java
                    )
                }

                ProjectStatus.WEEK_DEADLINE -> {
                    GlanceAppWidgetManager(activity).requestPinGlanceAppWidget(
                        WeekDeadlineAppWidgetReceiver::class.java
                    )
                }

                ProjectStatus.RECEIVE_CALENDAR -> {
                    GlanceAppWidgetManager(activity).requestPinGlanceAppWidget(
                        ReceiveCalendarAppWidgetReceiver::class.java
                    )
                }
            }

        }
    }

    /**
     * Called from the page's back callback; nothing else is cleaned up before finishing.
     */
    private fun closeGuide(activity: AppWidgetGuideActivity) {
        activity.finish()
    }
}
