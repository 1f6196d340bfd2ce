/*
 * Handles a widget click by opening the home screen, then reports the click source when one is
 * present.
 */
package com.netease.huajia.app_widget.action

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import app.nav.HomeNavigator
import app.tracking.EventTracker

class RouteToHomeAction : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        HomeNavigator.startHome(context)
        // A missing source skips only the event; home has already been opened.
        val source = parameters[RouteToArtistAction.SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
