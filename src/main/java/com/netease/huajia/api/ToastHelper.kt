/*
 * Shows a TipsDialog over the current activity. showTipsOnMainThread posts the work to the main
 * looper, so any thread may call it, and nothing shows when no activity is current.
 */
package com.netease.huajia.api

import android.os.Handler
import android.os.Looper
import app.share.TipsDialog
import com.netease.huajia.ArtistApp

object ToastHelper {

    private fun showToast(tips: String)  {
        val activity = ArtistApp.currentActivity()
        if (activity != null) {
            TipsDialog(activity, tips).show()
        }
    }

    fun showTipsOnMainThread(tips: String) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            showToast(tips)
        }
    }

}
