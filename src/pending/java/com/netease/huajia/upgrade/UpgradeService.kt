package com.netease.huajia.upgrade

import android.app.Service
import android.content.Intent
import base.HostActivity
import updater.UpgradeCallback
import updater.UpgradeManager

class UpgradeService : Service() {

    companion object {
        fun start(activity: HostActivity) {
            val intent = Intent(activity, UpgradeService::class.java)
            intent.action = "service_action_upgrade"
            activity.startService(intent)
        }
    }

    private var listener: UpgradeCallback? = null

    fun startUpgrade() {
        if (listener == null) {
            listener = object : UpgradeCallback {
                override fun onCheckComplete() {}
                override fun onDownloadProgress(progress: Float) {}
                override fun onDownloadError(message: String) {}
                override fun onDownloadComplete() {
                    detachFromManager()
                }
            }
        }
        UpgradeManager.registerCallback(listener!!)
    }

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let { action ->
            when (action) {
                "service_action_upgrade" -> startUpgrade()
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        listener?.let(UpgradeManager::unregisterCallback)
        super.onDestroy()
    }

    private fun detachFromManager() {
        UpgradeManager.handleDownloadComplete(this)
    }

}
