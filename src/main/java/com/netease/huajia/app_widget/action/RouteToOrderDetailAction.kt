/*
 * Handles a widget click by opening an order's detail page, picking the screen from the order's
 * type id, then reports the click source.
 */
package com.netease.huajia.app_widget.action

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import project.ProjectType
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import app.tracking.EventTracker

class RouteToOrderDetailAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Both the order id and the type are required; if either is missing, nothing opens and no
        // event is sent.
        val orderId = parameters[ORDER_ID_KEY] ?: return
        val orderType = parameters[ORDER_TYPE_KEY] ?: return

        // The Int type is matched against ProjectType ids; PROJECT goes to the project router, and
        // both product kinds go to the order navigator.
        when (ProjectType.entries.find { it.id == orderType }) {
            ProjectType.PROJECT -> ProjectDetailRouter.openOrderDetail(context, orderId)

            ProjectType.PRODUCT, ProjectType.OVS_PRODUCT -> OrderNavigator2.openOrderDetail(
                context, orderId
            )

            else -> {
            }
        }
        // A type id that matches no entry opens nothing but still reaches this line, so the source
        // is still reported.
        val source = parameters[RouteToArtistAction.SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        val ORDER_ID_KEY = ActionParameters.Key<String>("order_id")

        val ORDER_TYPE_KEY = ActionParameters.Key<Int>("order_type")

        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
