/*
 * Base activity that shows a global alert dialog when an alert broadcast arrives while it is in
 * the foreground, and can switch to edge-to-edge system bars. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it stays registered through pause and stop. The
 * resumed flag is set in onResume and cleared in onPause, and it decides whether a received alert
 * is shown.
 */
package app.alert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import app.dialog.AlertDialogPresenter
import app.network.AlertBroadcastManager
import coreui.CoreActivity

/**
 * 公告弹窗启用 SystemBar
 *
 * [AlertActivity] 通过在 [onCreate] 中自动注册 [BroadcastReceiver] 的形式，实现显示
 * 公告弹窗的功能。
 *
 * [AlertActivity] 正在前台时，只要收到公告广播，就会显示一个全局公告弹窗。
 */
@Suppress("MemberVisibilityCanBePrivate")
open class AlertActivity : CoreActivity() {

    private var resumed: Boolean = false

    // 监听到公告时弹窗
    private val alertReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive while paused are dropped, not queued, so an alert sent in the
            // background is never shown later.
            if (resumed) {
                val alert = AlertBroadcastManager.parseAlert(intent)
                if (alert != null) AlertDialogPresenter.show(
                    alert,
                    this@AlertActivity,
                    supportFragmentManager
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertBroadcastManager.register(alertReceiver)
        if (isEdgeToEdgeEnabled()){
            enableEdgeToEdgeApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AlertBroadcastManager.unregister(alertReceiver)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private var edgeToEdgeEnabled = false

    /**
     * Subclasses override this to get transparent edge-to-edge bars; it is read only once, during
     * onCreate.
     */
    protected open fun isEdgeToEdgeEnabled() = edgeToEdgeEnabled

    /** enableEdgeToEdge扩展 **/
    fun enableEdgeToEdgeApp(
        statusBarStyle: SystemBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        navigationBarStyle: SystemBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
    ) {
        enableEdgeToEdge(statusBarStyle, navigationBarStyle)
    }

}
