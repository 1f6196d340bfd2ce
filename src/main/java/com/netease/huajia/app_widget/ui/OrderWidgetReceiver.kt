package com.netease.huajia.app_widget.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.coroutine.AppDispatchers
import app.network.ApiResult
import app.network.OkResponse
import app.widget.AppWidgetRepository
import kotlinx.coroutines.launch
import project.ProjectStatus

/**
 * What the order widgets' receivers share, as PresaleAppWidgetReceiver does it (written; no file held them): with one
 * of its widgets placed, a launcher update, a refresh or a sign-in fetches its payload, keeps it and draws it; the
 * guide's "added" marks follow onEnabled/onDisabled.
 */
abstract class OrderWidgetReceiver<T : Any>(private val status: ProjectStatus) : GlanceAppWidgetReceiver() {
    protected abstract suspend fun fetch(): ApiResult<T>
    protected abstract suspend fun draw(context: Context, payload: T)
    protected open fun keep(payload: T) {}

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val manager = AppWidgetManager.getInstance(context) ?: return
        if (manager.getAppWidgetIds(ComponentName(context, javaClass)).isEmpty()) return
        when (intent.action) {
            "com.netease.huajia.LOGGED_IN", "com.netease.huajia.app_widget.refresh", AppWidgetManager.ACTION_APPWIDGET_UPDATE ->
                AppDispatchers.io.launch {
                    val payload = (fetch() as? OkResponse<T>)?.data ?: return@launch
                    keep(payload)
                    draw(context, payload)
                }
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        AppWidgetRepository.updateAddStatus(status.id, true)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        AppWidgetRepository.updateAddStatus(status.id, false)
    }
}
