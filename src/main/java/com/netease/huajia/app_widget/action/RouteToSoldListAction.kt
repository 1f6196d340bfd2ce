/*
 * Handles a widget click by opening the sold-orders list, which needs no parameters, then reports
 * the click source if present.
 */
package com.netease.huajia.app_widget.action

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import app.route.OrderRoutes
import app.tracking.EventTracker

class RouteToSoldListAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        OrderRoutes.openSoldOrders(context)
        // Navigation does not depend on any parameter here; only the event needs a source.
        val source = parameters[RouteToArtistAction.SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
