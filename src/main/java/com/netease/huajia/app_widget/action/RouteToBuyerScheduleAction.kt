/*
 * Handles a widget click by opening the buyer schedule for a logged-in user, or the home screen
 * otherwise, then reports the click source if given.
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

class RouteToBuyerScheduleAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        if (LoginManager.isLoggedOut) {
            HomeNavigator.startHome(context)
        } else {
            BuyerScheduleNavigator.openBuyerSchedule(context)
        }

        // This reads RouteToArtistAction's key rather than this class's own SOURCE_KEY; both use
        // the name "source".
        val source = parameters[RouteToArtistAction.SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
