/*
 * Binds the week-deadline order widget to OrderWidgetReceiver: a successful fetch is stored
 * through keep, then drawn with updatePayload, and the WEEK_DEADLINE status id tracks whether it
 * is placed.
 */
package com.netease.huajia.app_widget.ui

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import app.api.WidgetApi
import app.widget.AppWidgetRepository
import app.widget.ui.WeekDeadlineAppWidget
import com.netease.huajia.app_widget.model.WeekDeadlineWidgetPayload
import project.ProjectStatus

/** Draws WeekDeadlineAppWidget (named by AppWidgetGuideActivity; no file held it). */
internal class WeekDeadlineAppWidgetReceiver : OrderWidgetReceiver<WeekDeadlineWidgetPayload>(ProjectStatus.WEEK_DEADLINE) {
    override val glanceAppWidget: GlanceAppWidget
        get() = WeekDeadlineAppWidget()

    override suspend fun fetch() = WidgetApi.fetchWeekDeadlineWidget()

    override suspend fun draw(context: Context, payload: WeekDeadlineWidgetPayload) = WeekDeadlineAppWidget().updatePayload(context, payload)

    /**
     * The base class runs this before draw, so the repository matches what is about to be shown.
     */
    override fun keep(payload: WeekDeadlineWidgetPayload) = AppWidgetRepository.weekDeadlineWidgetPayload.setValue(payload)
}
