/*
 * Handles a Glance widget click by opening a user's detail page, then reports the click source if
 * one was given.
 */
package com.netease.huajia.app_widget.action

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.netease.huajia.route.UserDetailRouter
import app.tracking.EventTracker

class RouteToArtistAction : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without a user id nothing happens: no navigation and no event.
        val userId = parameters[USER_ID_KEY] ?: return
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid = userId)
        // The source is optional; without it the page still opens but no event is reported.
        val source = parameters[SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        /**
         * The other route actions read this class's SOURCE_KEY.
         */
        val USER_ID_KEY = ActionParameters.Key<String>("user_id")

        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
