/*
 * Shows a creator verification entry screen. AppLoadable runs the view model's loadEntranceInfo
 * and shows either the error text with a retry or the entrance content. Choosing a creator type in
 * that content starts the verification flow through a launcher that is registered in onCreate.
 * ResultHandler receives the flow's result and closes this screen when the result asks for it.
 */
package com.netease.huajia.auth.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import appbar.AppCommonTopAppBar
import auth.ui.CreatorAuthContent
import app.route.AuthRouter
import app.route.AuthRouter.CreatorAuthRoute
import app.layout.AppScaffold
import app.layout.AppLoadable
import app.status2.CreatorType
import app.theme.AppTheme
import app.util2.InsetsUtils
import auth.viewmodel.CreatorAuthSelectorViewModel

class CreatorAuthSelectorActivity : AlertActivity() {

    private val viewModel: CreatorAuthSelectorViewModel by viewModels()
    private lateinit var creatorAuthLauncher: ActivityResultLauncher<AuthRouter.CreatorAuthArg>
    /**
     * One lazy ResultHandler instance is passed to registerForActivityResult as both the contract
     * and the callback, so CreatorAuthRoute must serve as both.
     */
    private val creatorAuthCallback by lazy { ResultHandler(activity = this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(android.R.color.white))
        // The Activity Result API requires registration before the activity is started, so this
        // runs in onCreate. Clicks in the content call launch later, and they rely on this
        // lateinit already being set.
        creatorAuthLauncher =
            registerForActivityResult(creatorAuthCallback, creatorAuthCallback)
        setContent { BuildContent() }
    }

    @Composable
    private fun BuildContent() {
        AppTheme { BuildScreen(::navigateBack) }
    }

    @Composable
    private fun BuildScreen(onBack: () -> Unit) {
        AppScaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { BuildTitleBar(onBack) },
            content = { BuildBody(it) }
        )
    }

    @Composable
    private fun BuildTitleBar(onBack: () -> Unit) {
        AppCommonTopAppBar(title = "画师认证", onNavigationClick = onBack)
    }

    @Composable
    private fun BuildBody(padding: PaddingValues) {
        val loadState = viewModel.loadState
        val error = viewModel.errorMessage.value
        AppLoadable(
            state = loadState,
            errorWithRetryText = error,
            performLoad = { viewModel.loadEntranceInfo() },
            content = { BuildFooter() }
        )
    }

    @Composable
    private fun BuildFooter() {
        val entranceInfo = viewModel.entranceInfo.value
        CreatorAuthContent(
            entranceInfo,
            { type, guideUrl ->
                launchCreatorAuth(type = type, guideUrl = guideUrl)
            }
        )
    }

    private fun navigateBack() {
        // The title bar's back button uses the same onBackPressed path as the system back button,
        // so any handling in AlertActivity applies to both.
        onBackPressed()
    }

    private fun launchCreatorAuth(
        type: CreatorType,
        guideUrl: String
    ) {
        // The arguments are positional: the guide URL, the chosen type, then a fixed true flag.
        creatorAuthLauncher.launch(
            AuthRouter.CreatorAuthArg(guideUrl, type, true)
        )
    }

    class ResultHandler(private val activity: CreatorAuthSelectorActivity) : CreatorAuthRoute() {
        override fun onResult(result: AuthRouter.CreatorAuthResult?) {
            // A null result is ignored and the page stays open. The page closes only when the
            // result is non-null and shouldFinishPage is set.
            result?.let {
                if (it.shouldFinishPage) {
                    activity.finish()
                }
            }
        }
    }

}
