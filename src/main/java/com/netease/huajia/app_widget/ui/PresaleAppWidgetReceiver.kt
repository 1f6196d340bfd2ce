/*
 * Drives the presale home-screen widget. It reacts to login, refresh, widget-update, countdown and
 * logout broadcasts, fetches widget data, caches it in AppWidgetRepository and redraws the Glance
 * widget. Each fetch or cached redraw that finds a scheduled time arms an exact RTC alarm at the
 * earliest one, and that alarm sends COUNT_DOWN_CHANGE back to this receiver. On the countdown,
 * the cached payload is reused until some scheduled time has passed, and then data is fetched
 * again.
 */
package com.netease.huajia.app_widget.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

import app.alarm.AlarmUtils
import app.api.WidgetApi
import app.coroutine.AppDispatchers
import app.network.AlertResult
import app.network.OkResponse
import app.tracking.EventTracker
import app.widget.AppWidgetRepository
import app.widget.ui.PresaleAppWidget
import kotlinx.coroutines.launch
import project.ProjectStatus

class PresaleAppWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * A new PresaleAppWidget is built on every access.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = PresaleAppWidget()

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val appWidgetManager = AppWidgetManager.getInstance(context) ?: return
        // When no instance of this widget is placed, the broadcast is ignored after the base
        // handling, so no fetch starts and no alarm is armed.
        if (appWidgetManager.getAppWidgetIds(
                ComponentName(context, PresaleAppWidgetReceiver::class.java)
            ).isEmpty()
        ) return

        when (intent.action) {
            "com.netease.huajia.LOGGED_IN",
            "com.netease.huajia.app_widget.refresh",
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // Login, the refresh action and the system update broadcast all trigger a fresh
                // fetch.
                requestData(context)
            }

            "com.netease.huajia.app_widget.presale.COUNT_DOWN_CHANGE" -> {
                val payload = AppWidgetRepository.presaleWidgetPayload.getValue()
                // An empty cache, such as after the process restarts, falls back to a network
                // fetch.
                if (payload == null) {
                    requestData(context)
                    return
                }
                val saleDueGoods =
                    payload.recentScheduledSaleGoods.filter {
                        // Seconds are turned into milliseconds, and only a time strictly before
                        // now counts as due. For example, 1000 s becomes 1,000,000 ms, which is
                        // due once now is 1,000,001 ms.
                        it.scheduledSaleTimeSecond * 1000 - System.currentTimeMillis() < 0
                    }
                val commissionOpenInviteDueArtists =
                    payload.recentOpenInviteArtists.filter {
                        it.commissionOpenInviteTimeSecond * 1000 - System.currentTimeMillis() < 0
                    }

                val isGoodsOutDated = saleDueGoods.isEmpty()
                val isArtistOutDated = commissionOpenInviteDueArtists.isEmpty()
                // Each flag is true when its due list is empty, so this branch runs when at least
                // one good or artist time has passed.
                if (!isArtistOutDated || !isGoodsOutDated) {
                    requestData(context)
                    return
                } else {
                    // The redraw from the cache runs on the IO dispatcher. The alarm below is
                    // armed without waiting for it.
                    AppDispatchers.io.launch {
                        PresaleAppWidget().updateContent(context, payload)
                    }

                    val saleGoodsDeadline = payload.recentScheduledSaleGoods.minOfOrNull {
                        it.scheduledSaleTimeSecond
                    }
                    val commissionOpenInviteDeadline =
                        payload.recentOpenInviteArtists.minOfOrNull {
                            it.commissionOpenInviteTimeSecond
                        }
                    if (saleGoodsDeadline != null || commissionOpenInviteDeadline != null) {
                        // A list with no items counts as Long.MAX_VALUE so the other list's time
                        // wins. For example, goods 100 s and no artists give min(100, MAX) * 1000
                        // = 100,000 ms.
                        val deadline =
                            minOf(
                                saleGoodsDeadline ?: Long.MAX_VALUE,
                                commissionOpenInviteDeadline ?: Long.MAX_VALUE
                            ) * 1000
                        scheduleCountDownAlarm(context, deadline)
                    }
                }
            }

            "com.netease.huajia.LOGGED_OUT" -> {
                // The alarm is cancelled and the widget is drawn with a null payload. The cached
                // payload is left in the repository.
                cancelCountDownAlarm(context)
                AppDispatchers.io.launch {
                    PresaleAppWidget().updateContent(context, null)
                }
            }
        }
    }

    private fun requestData(context: Context) {
        AppDispatchers.io.launch {
            val response = WidgetApi.fetchPresaleWidget()
            when (response) {
                is OkResponse -> {
                    // Null data ends the coroutine with the cache, the widget and any alarm
                    // unchanged.
                    val payload = response.data ?: return@launch

                    AppWidgetRepository.presaleWidgetPayload.setValue(payload)

                    // Cancelling first means no old alarm is left behind when the new payload has
                    // no scheduled times and no new alarm is set.
                    cancelCountDownAlarm(context)
                    PresaleAppWidget().updateContent(context, payload)

                    val saleGoodsDeadline = payload.recentScheduledSaleGoods.minOfOrNull {
                        it.scheduledSaleTimeSecond
                    }
                    val commissionOpenInviteDeadline =
                        payload.recentOpenInviteArtists.minOfOrNull {
                            it.commissionOpenInviteTimeSecond
                        }
                    if (saleGoodsDeadline != null || commissionOpenInviteDeadline != null) {
                        val deadline =
                            minOf(
                                saleGoodsDeadline ?: Long.MAX_VALUE,
                                commissionOpenInviteDeadline ?: Long.MAX_VALUE
                            ) * 1000
                        scheduleCountDownAlarm(context, deadline)
                    }
                }

                is AlertResult -> {}
            }
        }
    }

    /**
     * The action, the component and request code 0 make this PendingIntent match the one that
     * cancelCountDownAlarm looks up. FLAG_UPDATE_CURRENT reuses any existing one, so only one
     * countdown alarm is pending at a time.
     */
    private fun scheduleCountDownAlarm(context: Context, triggerAtMillis: Long) {
        val alarmIntent = Intent("com.netease.huajia.app_widget.presale.COUNT_DOWN_CHANGE")
        alarmIntent.setComponent(ComponentName(context, PresaleAppWidgetReceiver::class.java))
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // AlarmManager.RTC does not wake the device, so the broadcast arrives when the device is
        // next awake.
        AlarmUtils.scheduleExactAlarm(getAlarmManager(context), AlarmManager.RTC, triggerAtMillis, pendingIntent!!)
    }

    private fun cancelCountDownAlarm(context: Context) {
        val alarmIntent = Intent("com.netease.huajia.app_widget.presale.COUNT_DOWN_CHANGE")
        alarmIntent.setComponent(ComponentName(context, PresaleAppWidgetReceiver::class.java))
        // With FLAG_NO_CREATE, null comes back when no matching PendingIntent exists, and then
        // there is nothing to cancel.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            alarmIntent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        if (pendingIntent != null) {
            getAlarmManager(context).cancel(pendingIntent)
            // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return null.
            pendingIntent.cancel()
        }
    }

    private fun getAlarmManager(context: Context): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context == null) return
        // Records in the repository, under the presale status id, that the widget has been added.
        AppWidgetRepository.updateAddStatus(ProjectStatus.PRESALE.id, true)
        EventTracker.reportEvent(
            context,
            "home_trade_calendar_click",
            params = mapOf("tip_type" to "本月收稿组件")
        )
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context == null) return
        AppWidgetRepository.updateAddStatus(ProjectStatus.PRESALE.id, false)
        // Stops the countdown so no broadcasts arrive after the last widget instance is removed.
        cancelCountDownAlarm(context)
    }

    companion object
}
