/*
 * Carries a ResponseAlert to interested screens through LocalBroadcastManager, so the broadcast
 * stays inside the app process. sendAlert puts the alert into an intent as a parcelable extra
 * under one private action. register subscribes a receiver with a filter for that action, and the
 * receiver's onReceive hands its intent to parseAlert to get the alert back. Each registered
 * receiver should be passed to unregister when it stops listening.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import app.util2.AppContext
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.netease.huajia.core.network.response.ResponseAlert

object AlertBroadcastManager {

    /**
     * Built on the first register call and shared by every registration afterward; it matches only
     * the alert action.
     */
    private val filter: IntentFilter by lazy { createFilter() }

    private fun createFilter() = IntentFilter().apply {
        addAction(ACTION_API_ALERT)
    }

    fun sendAlert(alert: ResponseAlert) {
        val intent = Intent(ACTION_API_ALERT).apply { putExtra(EXTRA_ALERT_DATA, alert) }
        LocalBroadcastManager.getInstance(AppContext.instance.appContext).sendBroadcast(intent)
    }

    /**
     * Returns null for a null intent or any other action, so a receiver can pass every intent it
     * gets straight here.
     */
    fun parseAlert(intent: Intent?): ResponseAlert? {
        if (intent != null && intent.action == ACTION_API_ALERT) {
            return intent.getParcelableExtra(EXTRA_ALERT_DATA)
        }
        return null
    }

    fun register(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(AppContext.instance.appContext).registerReceiver(receiver, filter)
    }

    fun unregister(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(AppContext.instance.appContext).unregisterReceiver(receiver)
    }

    private const val ACTION_API_ALERT = "AlertBroadcastManager.API_ALERT"
    private const val EXTRA_ALERT_DATA = "alert_data"
}
