/*
 * Shows the gift management screen in Compose. The optional navigator args are read lazily from
 * the intent, and their tab goes to the view model. While the activity's coroutine scope runs, a
 * collector shows a toast for each Toast event. The page's back button defers to the activity's
 * own back handling.
 */
package com.netease.huajia.welnodor.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.gifts.ui.GiftsManagementPage
import app.nav.ActivityNavigator
import app.route.VelvoVelLauncher
import app.theme.AppTheme
import app.common.showToast
import gift.GiftListViewModel
import gift.GiftUiEvent
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

class GiftsManagementActivity : AlertActivity() {
    private val args: VelvoVelLauncher.VelvoVelArgs? by lazy {
        ActivityNavigator.getArgs(intent)
    }

    private val viewModel: GiftListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The args may be absent, in which case the view model receives a null tab.
        viewModel.initialize(this, args?.tab)

        // 监听UI事件，处理Toast通知
        coroutineScope.launch {
            // Other event types on this stream are dropped by the filter, so only Toast events
            // reach showToast.
            viewModel.getRefreshEvents()
                .filterIsInstance<GiftUiEvent.Toast>()
                .collect { event ->
                    showToast(event.msg)
                }
        }

        setContent {
            buildScaffold(this)
        }
    }

    @Composable
    private fun buildScaffold(activity: GiftsManagementActivity) {
        AppTheme {
            buildBackContent(activity)
        }
    }

    @Composable
    private fun buildBackContent(activity: GiftsManagementActivity) {
        GiftsManagementPage(onBackClicked = { navigateBack(activity) })
    }

    private fun navigateBack(activity: GiftsManagementActivity) {
        activity.onBackPressed()
    }
}
