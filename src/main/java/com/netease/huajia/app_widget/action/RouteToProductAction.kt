/*
 * Handles a widget click by opening a product's detail page with a new OtherCategory, then reports
 * the click source if given.
 */
package com.netease.huajia.app_widget.action

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import app.category.OtherCategory
import app.route.ProductDetailNavigator
import app.tracking.EventTracker

class RouteToProductAction : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without a product id there is no navigation and no event.
        val productId = parameters[PRODUCT_ID_KEY] ?: return
        ProductDetailNavigator.openProductDetail(
            context, productId, OtherCategory()
        )

        // The source is read with RouteToArtistAction's key, which has the same "source" name as
        // this class's own key.
        val source = parameters[RouteToArtistAction.SOURCE_KEY] ?: return
        EventTracker.reportEvent(
            context, "home_start_source", params = mapOf("tiptype_start" to source)
        )
    }

    companion object {
        val PRODUCT_ID_KEY = ActionParameters.Key<String>("product_id")

        val SOURCE_KEY = ActionParameters.Key<String>("source")
    }
}
