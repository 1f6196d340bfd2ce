/*
 * Binds the pending-receive order widget to OrderWidgetReceiver: a fetched payload goes straight
 * to draw, and because keep is not overridden, nothing is stored in the repository first.
 */
package com.netease.huajia.app_widget.ui

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import app.api.WidgetApi
import app.widget.ui.PendingReceiveAppWidget
import com.netease.huajia.app_widget.model.PendingReceiveWidgetPayload
import project.ProjectStatus

/** Draws PendingReceiveAppWidget (named by AppWidgetGuideActivity; no file held it). */
class PendingReceiveAppWidgetReceiver : OrderWidgetReceiver<PendingReceiveWidgetPayload>(ProjectStatus.PENDING_RECEIVE) {
    /**
     * A new widget instance on each read; draw builds its own instance too.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = PendingReceiveAppWidget()

    override suspend fun fetch() = WidgetApi.fetchPendingReceiveWidget()

    override suspend fun draw(context: Context, payload: PendingReceiveWidgetPayload) = PendingReceiveAppWidget().setPayloadAndRefresh(context, payload)
}
