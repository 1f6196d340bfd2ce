/*
 * Trampoline screen that opens the chat for the user id passed in its intent. On create it checks
 * that extra and the login session, updates the chat user, starts polling for
 * ChatSupportManager.currentUserId to match, and fetches a service token. Only after the token
 * arrives does it await the poll: a match launches the chat, and anything else finishes with an
 * optional toast. While it exists it registers app-wide callbacks that recolor the navigation bar
 * of each resumed activity, and a saved-state flag keeps a recreated instance from launching
 * again.
 */
package com.netease.gapd.qiyukf.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat2.QiYuAppImpl
import app.common.showToast
import app.chat2.ChatSupportManager
import app.coroutine.asyncTask
import app.feedback2.FeedbackTokenFetcher
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import app.util2.AppContext
import com.qiyukf.uikit.common.activity.BaseFragmentActivity
import com.qiyukf.uikit.common.media.picker.activity.PickerAlbumPreviewActivity
import com.qiyukf.uikit.session.activity.CaptureVideoActivity
import com.qiyukf.uikit.session.activity.WatchMessagePictureActivity
import com.qiyukf.unicorn.mediaselect.internal.ui.activity.AlbumPreviewActivity
import com.qiyukf.unicorn.mediaselect.internal.ui.activity.MatisseActivity
import coreui.CoreActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class QiYuLauncherActivity : CoreActivity() {

    /**
     * Registered on the application, so it sees every activity resumed while this screen exists,
     * not only this one.
     */
    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {
            // Read once so each branch changes only the light-navigation bit: with flags F, the
            // media case writes F and not LIGHT, and the other case writes F or LIGHT.
            val originSystemUiVisibility = activity.window.decorView.systemUiVisibility

            // Media pages get a dark navigation bar; every other page a light one
            if (activity is WatchMessagePictureActivity || activity is PickerAlbumPreviewActivity || activity is CaptureVideoActivity || activity is AlbumPreviewActivity || activity is MatisseActivity) {
                activity.run {
                    window.decorView.systemUiVisibility =
                        originSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    window.navigationBarColor = Color.BLACK
                }

                return
            }

            activity.window.decorView.systemUiVisibility =
                originSystemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            activity.window.navigationBarColor = Color.WHITE
        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    companion object {

        /**
         * The extra keys t and u must match the lazy readers below.
         */
        fun createIntent(context: Context, title: String?, uid: String?): Intent {
            return Intent(context, QiYuLauncherActivity::class.java).apply {
                putExtra("t", title)
                putExtra("u", uid)
            }
        }
    }

    /**
     * Lazy so the intent is read at first use, not during construction before the activity has
     * one.
     */
    private val title = lazy { intent.getStringExtra("t") }
    private val uid = lazy { intent.getStringExtra("u") }
    private val lifecycleCallbacks = LifecycleCallbacks()

    private fun checkAndLaunchQiYu() {
        val user = LoginManager.session
        val userId = LoginManager.userId

        // Only the presence of uid is checked here; its value is used later to match the polled
        // user id and the last error.
        if (uid.value == null || user == null) {
            finish()
            return
        }

        lifecycleScope.launch {
            QiYuAppImpl.updateUser(user.user, userId, mainProcess = true)

            // Started before the token fetch and awaited only after the fetch succeeds.
            asyncTask {
                waitForQiYuDaemon()
            }.let { await ->
                val account = when (val result = FeedbackTokenFetcher.fetchOnlineServiceToken(user.sid)) {
                    is AlertResult -> {
                        // On an alert the daemon wait is never awaited; the screen closes with the
                        // message.
                        showToast(result.message)
                        finish()
                        return@launch
                    }

                    is OkResponse -> result.data
                }

                account?.let {
                    val daemonRunning = await.await()
                    // null means the 2500 ms wait ran out.
                    if (daemonRunning != null && daemonRunning) {
                        startQiYu(
                            vipLevel = it.vipLevel,
                            groupId = it.groupId
                        )
                        return@let
                    }

                    val lastUid = ChatSupportManager.lastUid
                    val lastErrorMessage = ChatSupportManager.lastErrorMessage
                    // The stored error is shown only if it belongs to this same uid and has text.
                    if (lastUid == uid.value && lastErrorMessage != null && lastErrorMessage.isNotBlank()) {
                        showToast(lastErrorMessage, true)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * If ChatSupportManager.createIntent returns null, nothing is started.
     */
    private fun startQiYu(vipLevel: Int?, groupId: Long?) {
        ChatSupportManager.createIntent(
            context = this,
            title = title.value,
            vip_level = vipLevel,
            group_id = groupId
        )?.let {
            startActivityForResult(it, 1)
        }
    }

    private suspend fun waitForQiYuDaemon(): Boolean? {
        // Polls every 250 ms, about ten checks within 2500 ms; yields true on a match and null on
        // timeout, never false.
        return withTimeoutOrNull(2500) {
            while (true) {
                if (ChatSupportManager.currentUserId == uid.value) {
                    break
                }
                delay(250)
            }
            true
        }
    }

    override fun onReturnedToForeground() {
        super.onReturnedToForeground()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance is not relaunched
        if (savedInstanceState?.getBoolean("s_r", false) == true) {
            finish()
            return
        }
        // Callbacks are registered after the launch coroutine starts; if the app context is not an
        // Application, none are registered.
        checkAndLaunchQiYu()
        (AppContext.getAppContext() as? Application)?.registerActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    /**
     * Unregisters the same instance so the recoloring stops along with this screen.
     */
    override fun onDestroy() {
        (AppContext.getAppContext() as? Application)?.unregisterActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("s_r", true)
        super.onSaveInstanceState(outState)
    }
}
