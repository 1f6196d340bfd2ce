/*
 * Base activity that hooks every screen into login handling. In onCreate it may switch on wide
 * colour gamut, registers a login broadcast receiver with LoginManager and registers a launcher
 * for the login screen. While the activity is resumed, a login broadcast opens the login screen
 * and a home broadcast opens the home screen. The login result reaches resultCallback as a
 * Boolean. onDestroy cancels coroutineScope and unregisters the receiver, which undoes the setup
 * done in onCreate.
 */
package coreui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.view.WindowCompat
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.netease.huajia.core.model.android_config.AndroidConfig
import app.ext2.isTrue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import app.nav.HomeNavigator
import app.nav.LoginNavigator
import app.nav.UnitArg
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.util2.ActivityHost
import util.OsVersion

@Deprecated("")
open class CoreActivity : AppCompatActivity(), ActivityHost {

    /**
     * Set in onResume and cleared in onPause, so broadcasts that arrive while this activity is not
     * in front are ignored.
     */
    private var isResumed = false

    /**
     * Stays true until the first onResume, so the resume that follows creation does not count as a
     * return to the foreground.
     */
    private var firstResume = true

    protected val coroutineScope = MainScope()

    protected open fun self(): CoreActivity = this

    protected open val shouldHandleOnResume: Boolean = true

    /**
     * Receives true only for a non-null login result whose success is set; a null result gives
     * false.
     */
    protected open val resultCallback: ((Boolean) -> Unit)? = null

    private lateinit var loginLauncher: ActivityResultLauncher<UnitArg>

    /**
     * One object serves as both the contract and the callback passed to registerForActivityResult.
     */
    private val loginResultCallback by lazy {
        object : LoginNavigator.LoginContract() {
            override fun onActivityResult(result: LoginNavigator.LoginResult?) {
                resultCallback?.invoke(result != null && result.success)
            }
        }
    }

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.netease.huajia.action.LOGIN" -> {
                    if (isResumed) {
                        // loginLauncher is assigned in onCreate after the receiver is registered,
                        // but isResumed is false until onResume, so launch is never reached before
                        // the launcher exists.
                        loginLauncher.launch(UnitArg)
                    }
                }

                "com.netease.huajia.action.HOME" -> {
                    if (isResumed) {
                        HomeNavigator.startHome(this@CoreActivity)
                    }
                }
            }
        }
    }

    open fun onReturnedToForeground() {

    }

    /** False lays the content out behind the system bars (edge to edge). */
    open fun shouldFitSystemWindows() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When shouldFitSystemWindows returns false, the content is drawn behind the system bars.
        if (!shouldFitSystemWindows()) WindowCompat.setDecorFitsSystemWindows(window, false)
        // Window.colorMode only exists from Android O (API 26), so the config is read only on
        // those versions.
        if (OsVersion.isAtLeastO()) {
            val config: AndroidConfig? = ConfigRepository.androidConfig
            if (config?.enableWideColorGamut.isTrue()) {
                window.colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
            }
        }
        LoginManager.registerReceiver(loginReceiver)
        // registerForActivityResult has to run before the activity is started, which is why it is
        // called here in onCreate.
        loginLauncher = registerForActivityResult(
            loginResultCallback,
            loginResultCallback
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
        LoginManager.unregisterReceiver(loginReceiver)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // For example, the sequence create, resume, pause, resume calls onReturnedToForeground
        // only on the second resume.
        if (firstResume) {
            firstResume = false
        } else {
            onReturnedToForeground()
        }

        if (shouldHandleOnResume) {
            // Subclasses can override shouldHandleOnResume to false to skip this logged-out check.
            if (LoginManager.isLoggedOut) {
                LoginManager.sendHomeBroadcast()
            }
        }

    }

    /**
     * 显示Toast提示
     */
    @Deprecated("")
    fun toast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        msg ?: return
        Toast.makeText(this, msg, duration).show()
    }

    /** A toast from any thread; an empty message shows nothing. */
    fun showToastOrEmpty(msg: String?) {
        if (msg.isNullOrEmpty()) return
        // After the null/empty check, msg is smart-cast to String, so this resolves to the String
        // overload and shows a long toast; runOnUiThread makes it callable from any thread.
        runOnUiThread { toast(msg) }
    }

    /**
     * In this overload showLong defaults to true, which gives LENGTH_LONG; an empty string shows
     * nothing.
     */
    fun toast(msg: String, showLong: Boolean = true) {
        if (msg.isEmpty()) return
        Toast.makeText(this, msg, if (showLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    override fun startActivityForResult2(intent: Intent, requestCode: Int?) {
        // A null requestCode means no result is expected, so a plain startActivity is used.
        if (requestCode == null) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun getContext2(): Context {
        return this
    }
}
