/*
 * Hosts the skin info selector page in Compose, inside a scaffold whose top bar shows a fixed
 * title and closes the screen. It needs no launch arguments, so the companion starts it with
 * UnitArg through the shared navigator. One activity-scoped view model drives the page and the
 * loading dialog shown over it.
 */
package com.netease.huajia.order_donate.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import donate.viewmodel.VisibilityViewModel
import app.nav.ActivityNavigator
import app.nav.UnitArg
import resources.StringRes

class SkinInfoSelectorActivity : AlertActivity() {

    companion object Launcher {

        /**
         * Starts the screen by class name with UnitArg, so nothing is read from the intent here.
         */
        fun launch(context: Context) {
            ActivityNavigator.navigate(
                context = context,
                className = SkinInfoSelectorActivity::class.java.name,
                args = UnitArg
            )
        }
    }

    /**
     * Internal, so code elsewhere in the module can reach the same instance the page uses.
     */
    internal val skinViewModel: VisibilityViewModel by viewModels()

    @Composable
    private fun renderSkinRoot() {
        app.theme.AppTheme {
            renderSkinScaffold()
        }
    }

    @Composable
    private fun renderSkinScaffold() {
        app.layout.AppScaffold(
            topBar = { renderSkinTitle() },
            content = { paddingValues -> renderSkinContent(paddingValues) }
        )
        // Shown on top of the scaffold whenever the view model's visible flag is true, so the page
        // can block input while it works.
        app.dialog.showLoadingDialog(
            boolean = skinViewModel.visible.value
        )
    }

    @Composable
    private fun renderSkinTitle() {
        val messageTitle = stringResource(StringRes.skinInfoTitle)
        // Navigation click finishes the activity, matching system back.
        appbar.AppCommonTopAppBar(
            title = messageTitle,
            onNavigationClick = { closeSkinScreen() }
        )
    }

    private fun closeSkinScreen() {
        finish()
    }

    // The scaffold padding is not applied to the page.
    @Composable
    private fun renderSkinContent(paddingValues: PaddingValues) {
        app.donate.ui.skinInfoSelectorPage(
            viewModel = skinViewModel
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            renderSkinRoot()
        }
    }
}
