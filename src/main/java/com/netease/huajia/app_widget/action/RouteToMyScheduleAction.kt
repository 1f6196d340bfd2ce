/*
 * Handles a widget click by opening the user's own schedule only when the user is logged in and
 * authed. Every other state, including logged in but not authed, lands on home. The click source
 * is reported afterwards if given.
 */
package com.netease.huajia.app_widget.action

import app.repository2.LoginManager
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import app.nav.HomeNavigator
import app.route.BuyerScheduleNavigator
import app.tracking.EventTracker

class RouteToMyScheduleAction : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Logged-out is checked first, so isAuthed is only consulted for a logged-in user.
        if (LoginManager.isLoggedOut) {
            HomeNavigator.startHome(context)
        } else if (LoginManager.isAuthed) {
            BuyerScheduleNavigator.openMySchedule(context)
        } else {
            HomeNavigator.startHome(context)
        }
        val source = parameters[RouteToArtistAction.SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
