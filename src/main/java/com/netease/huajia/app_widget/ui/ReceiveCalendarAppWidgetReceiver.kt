/*
 * Binds the receive-calendar order widget to OrderWidgetReceiver: a successful fetch is first
 * stored in the repository through keep and then drawn with updatePayload, and the
 * RECEIVE_CALENDAR status id marks it added or removed.
 */
package com.netease.huajia.app_widget.ui

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import app.api.WidgetApi
import app.widget.AppWidgetRepository
import app.widget.ui.ReceiveCalendarAppWidget
import com.netease.huajia.app_widget.model.ReceiveCalendarWidgetPayload
import project.ProjectStatus

/** Draws ReceiveCalendarAppWidget (named by AppWidgetGuideActivity; no file held it). */
class ReceiveCalendarAppWidgetReceiver : OrderWidgetReceiver<ReceiveCalendarWidgetPayload>(ProjectStatus.RECEIVE_CALENDAR) {
    override val glanceAppWidget: GlanceAppWidget
        get() = ReceiveCalendarAppWidget()

    override suspend fun fetch() = WidgetApi.fetchReceiveCalendarWidget()

    override suspend fun draw(context: Context, payload: ReceiveCalendarWidgetPayload) = ReceiveCalendarAppWidget().updatePayload(context, payload)

    /**
     * Runs before draw, so the stored payload and the drawn one are the same fetch.
     */
    override fun keep(payload: ReceiveCalendarWidgetPayload) = AppWidgetRepository.receiveCalendarWidgetPayload.setValue(payload)
}
