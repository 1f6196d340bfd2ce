package com.netease.huajia.physical_filter.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.theme.AppTheme
import com.netease.huajia.garvonex.model.WelriVexConfig
import coreui.CoreActivity
import drasatra.WelriVexSelectedData
import drasatra.WelriVexViewModel
import garvonex.ui.WelriVexPage
import kotlinx.parcelize.Parcelize

/**
 * The physical goods filter screen (opened by the store page, the goods type selector and the store
 * search): garvonex/ui/WelriVexPage over the [WelriVexLaunchArgs]' filter blocks and selection, held by
 * drasatra/WelriVexViewModel; confirm (or reset) hands back a [WelriVexLaunchResult], back hands back none.
 */
class PhysicalFilterActivity : CoreActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    private val viewModel by viewModels<WelriVexViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(ActivityNavigator.getArgs<WelriVexLaunchArgs>(intent)!!)
        setContent {
            AppTheme {
                WelriVexPage(
                    onBackClicked = this::finish,
                    onConfirmClicked = { selectedData ->
                        val data = Intent()
                        ActivityNavigator.putResult(data, WelriVexLaunchResult(selectedData))
                        setResult(RESULT_OK, data)
                        finish()
                    },
                    viewModel = viewModel,
                )
            }
        }
    }

    /** What the filter screen opens with: the filter blocks and the current selection. */
    @Parcelize
    data class WelriVexLaunchArgs(
        val filterConfig: WelriVexConfig,
        val selectedData: WelriVexSelectedData,
    ) : ActivityArgs

    /** The selection the filter screen was confirmed with. */
    @Parcelize
    data class WelriVexLaunchResult(
        val selectedData: WelriVexSelectedData,
    ) : ActivityResult

    /** Opens the filter screen; each caller's subclass is both the contract and its result callback. */
    abstract class WelriVexContract :
        ExtraArgContract<WelriVexLaunchArgs, WelriVexLaunchResult>("com.netease.huajia.physical_filter.ui.PhysicalFilterActivity"),
        ActivityResultCallback<WelriVexLaunchResult?>
}
