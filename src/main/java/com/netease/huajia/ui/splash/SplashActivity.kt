/*
 * Runs the launch screen: a static splash picture, a loading or retry overlay and an agreement
 * dialog, all driven by the one SplashViewModel that each composable gets from the activity
 * through viewModel(). PageContent starts the view model's init while the state is INIT and, once
 * the state reaches FIN, routes the launch intent and closes the activity. Accepting the agreement
 * dialog sets FIN itself, so acceptance is one path into that routing. Routing always starts the
 * home screen first, then lets the QiYu API or the app-link helper take the intent's data.
 */
package com.netease.huajia.ui.splash

import app.alert.AlertActivity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import splash.SplashComposables
import app.config2.ConfigStorage
import app.deeplink2.SchemeChecker
import drawables.BackgroundResources
import androidx.core.view.WindowCompat
import login.popup.LoginPopupsHelper
import app.ext2.launchOnIo
import app.util2.InsetsUtils
import app.layout.AppLoadablePassive
import app.loadable.LoadState
import app.nav.getAppLinkHelper
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.route.QiYuApiProvider
import splashres.LoadingResources
import splashres.SplashResources
import app.theme.AppTheme
import ui.splash.SplashViewModel
import java.util.Locale
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

class SplashActivity : AlertActivity() {

    /**
     * Backs shouldHandleOnResume; nothing in this class changes it from false.
     */
    private var dismissible = false

    @Composable
    private fun Splash() {
        // Centering the box keeps the middle of the cropped background in view when the picture is
        // wider than the screen.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(id = BackgroundResources.splashBackground),
                contentDescription = "",
                modifier = Modifier.fillMaxHeight(),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
            ) {
                Spacer(modifier = Modifier.height(200.dp))
                Image(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    painter = painterResource(id = SplashResources.logoRes),
                    contentDescription = null
                )
                // The weighted spacer takes all height left between the logo and the title, so the
                // title sits 64dp above the bottom edge while the logo stays 200dp from the top.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    painter = painterResource(id = SplashResources.titleRes),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.height(64.dp))
            }
        }
    }

    private fun handleLaunchUri(uri: Uri?): Boolean {
        val scheme = uri?.scheme
        val processed =
            (SchemeChecker.isOwnScheme(scheme) || scheme == "huajia-splash")
                    && uri?.host == "home"
        // Tab info is read from the URI only when it matched, so any other link opens home on its
        // default tab.
        val tabInfo = if (processed) with(HomeNavigator) { uri?.parseTabInfo() } else null
        HomeNavigator.startHome(this, true, tabInfo)
        return processed
    }

    @Composable
    private fun Eula(viewModel: SplashViewModel = viewModel()) {
        val state = viewModel.state
        // Derived state makes the dialog depend on one boolean rather than on each state change;
        // only EULA_CONFIRM shows it.
        val showEula = remember {
            derivedStateOf {
                when (state.value) {
                    SplashViewModel.State.INIT,
                    SplashViewModel.State.FETCHING_CONFIG,
                    SplashViewModel.State.CONFIG_FETCHED,
                    SplashViewModel.State.CONFIG_FAILED,
                    SplashViewModel.State.CHECK_UPDATE_AND_PERMISSION,
                    SplashViewModel.State.FIN -> false

                    SplashViewModel.State.EULA_CONFIRM -> true
                }
            }
        }
        if (showEula.value) {
            // The dialog is a composable function taken from the current value of the popups flow
            // and called right here.
            val eulaDialog = LoginPopupsHelper.getApi().popupsFlow().value
            eulaDialog(
                LoginPopupsHelper.EulaDialogArgs(
                    shouldShow = !ConfigStorage.isEulaAccepted(),
                    agreementConfig = ConfigRepository.appConfig.config.agreement,
                    positiveCallback = {
                        ConfigStorage.setEulaAccepted(true)
                        viewModel.state.value = SplashViewModel.State.FIN
                    },
                    negativeCallback = { finish() }
                )
            )
        }
    }

    @Composable
    private fun Loading(viewModel: SplashViewModel = viewModel()) {
        val state = viewModel.state

        // Both timestamps are keyed on the state, so they reset to the moment of every state
        // change.
        val stateChangeTime = remember(state.value) { SystemClock.elapsedRealtime() }
        val currentTime = remember(state.value) { mutableStateOf(SystemClock.elapsedRealtime()) }
        // Keyed on currentTime, the derived value is rebuilt when the delayed effect below writes
        // a new time. Example: entering FETCHING_CONFIG at 5000 ms gives 0 ms passed and LOADED;
        // one second later currentTime becomes at least 6000, so 1000 ms or more have passed and
        // the state is LOADING.
        val loadState = remember(currentTime.value) {
            derivedStateOf {
                when (state.value) {
                    SplashViewModel.State.INIT -> {
                        LoadState.LOADED
                    }

                    SplashViewModel.State.FETCHING_CONFIG -> {
                        // Only show the loading indicator once fetching has taken a second
                        val timePassed = currentTime.value - stateChangeTime
                        if (timePassed >= 1000L) {
                            LoadState.LOADING
                        } else {
                            LoadState.LOADED
                        }
                    }

                    SplashViewModel.State.EULA_CONFIRM -> {
                        LoadState.LOADED
                    }

                    SplashViewModel.State.CONFIG_FETCHED,
                    SplashViewModel.State.CHECK_UPDATE_AND_PERMISSION,
                    SplashViewModel.State.FIN -> {
                        LoadState.LOADED
                    }

                    // A failed config fetch shows the retry error in place of the splash content.
                    SplashViewModel.State.CONFIG_FAILED -> {
                        LoadState.ERROR_CAN_BE_RETRIED
                    }
                }
            }
        }

        // Restarted on each state change; if fetching ends within the second, the effect is
        // cancelled and the indicator never appears.
        LaunchedEffect(state.value) {
            if (state.value == SplashViewModel.State.FETCHING_CONFIG) {
                delay(1000L.milliseconds)
                currentTime.value = SystemClock.elapsedRealtime()
            }
        }

        val scope = rememberCoroutineScope()
        AppLoadablePassive(
            state = loadState.value,
            errorText = stringResource(LoadingResources.loadingText),
            onRetryClicked = {
                launchOnIo(scope) {
                    // Retry reruns the view model's init, which is expected to move the state out
                    // of CONFIG_FAILED.
                    viewModel.init()
                }
            },
            content = SplashComposables.splashContent,
        )
    }

    @Composable
    private fun PageContent(
        viewModel: SplashViewModel = viewModel()
    ) {
        val state = viewModel.state
        Splash()
        Loading()

        val scope = rememberCoroutineScope()
        // Each state change restarts this effect, so only the branch for the current state runs.
        LaunchedEffect(state.value) {
            when (state.value) {
                SplashViewModel.State.INIT -> {
                    // Init runs through the composition's scope, not the effect's own coroutine,
                    // so the state change it causes and the restart that follows do not cancel it.
                    launchOnIo(scope) {
                        viewModel.init()
                    }
                }

                SplashViewModel.State.FETCHING_CONFIG,
                SplashViewModel.State.CONFIG_FETCHED,
                SplashViewModel.State.CONFIG_FAILED,
                SplashViewModel.State.EULA_CONFIRM,
                SplashViewModel.State.CHECK_UPDATE_AND_PERMISSION -> {
                }

                SplashViewModel.State.FIN -> {
                    val data = intent.data
                    // Called before the QiYu launch, so home is started before any other screen
                    // the intent may open.
                    var processed = handleLaunchUri(data)

                    val process = QiYuApiProvider.getQiYuApi().launch(this@SplashActivity, intent, null)
                    if (!process) {
                        // Falls back to the app-link helper only when the QiYu API did not take
                        // the intent and the URI was not the home link already handled.
                        if (data != null && !processed) {
                            getAppLinkHelper().openAppLink(
                                this@SplashActivity,
                                data,
                                false
                            )
                        }
                    }
                    // The splash is closed after routing whichever way the intent was handled.
                    finish()
                }
            }
        }
        Eula()
    }

    override val shouldHandleOnResume: Boolean
        get() = dismissible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, matching the transparent status bar
        // requested from AppTheme below.
        WindowCompat.setDecorFitsSystemWindows(
            window,
            false
        )
        // A launcher start while the task already runs must not open a second splash
        if (!isTaskRoot &&
            intent.action == Intent.ACTION_MAIN &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        ) {
            // Returning right away skips setContent, so no splash is composed for this duplicate
            // launch.
            finish()
            return
        }

        setContent {
            AppTheme(isTransparentStatusBar = true) {
                PageContent()
            }
        }

        val insetsView = window.decorView
        InsetsUtils.padViewFromInsets(insetsView, setTopPadding = false, setBottomPadding = false)

        // Force a redraw of the decor view on Xiaomi devices running Android 11 and 12
        if (Build.MANUFACTURER.lowercase(Locale.ROOT) == "xiaomi"
            && (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
        ) {
            // Posting puts the redraw on the view's message queue, so it runs after onCreate
            // returns rather than during it.
            window.decorView.post {
                window.decorView.invalidate()
            }
        }
    }
}
