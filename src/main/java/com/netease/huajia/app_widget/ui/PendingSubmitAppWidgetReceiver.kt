/*
 * Binds the pending-submit order widget to OrderWidgetReceiver: a successful fetch is stored
 * through keep and then drawn with updatePayload, and the PENDING_SUBMIT status id marks the
 * widget added or removed.
 */
package com.netease.huajia.app_widget.ui

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import app.api.WidgetApi
import app.widget.AppWidgetRepository
import app.widget.ui.PendingSubmitAppWidget
import com.netease.huajia.app_widget.model.PendingSubmitWidgetPayload
import project.ProjectStatus

/** Draws PendingSubmitAppWidget (named by AppWidgetGuideActivity; no file held it). */
class PendingSubmitAppWidgetReceiver : OrderWidgetReceiver<PendingSubmitWidgetPayload>(ProjectStatus.PENDING_SUBMIT) {
    override val glanceAppWidget: GlanceAppWidget
        get() = PendingSubmitAppWidget()

    override suspend fun fetch() = WidgetApi.fetchPendingSubmitWidget()

    override suspend fun draw(context: Context, payload: PendingSubmitWidgetPayload) = PendingSubmitAppWidget().updatePayload(context, payload)

    /**
     * The base class calls this before draw, so the repository already holds the payload the
     * widget is about to show.
     */
    override fun keep(payload: PendingSubmitWidgetPayload) = AppWidgetRepository.pendingSubmitWidgetPayload.setValue(payload)
}
