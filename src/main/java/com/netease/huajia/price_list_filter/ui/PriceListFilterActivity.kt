package com.netease.huajia.price_list_filter.ui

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
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import coreui.CoreActivity
import fenvovia.ui.content
import filter.pricelist.PriceListFilterSelectedData
import filter.pricelist.PriceListFilterViewModel
import kotlinx.parcelize.Parcelize

/**
 * The price-list filter screen of the home search's price-list tab: shows fenvovia/ui/PriceListFilterPage over the
 * config and selection of its [LaunchArgs] (held by filter/pricelist/PriceListFilterViewModel) and hands back a
 * [LaunchResult] on confirm or reset; closed otherwise, it hands back none.
 */
class PriceListFilterActivity : CoreActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    private val viewModel by viewModels<PriceListFilterViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.start(ActivityNavigator.getArgs<LaunchArgs>(intent)!!)
        setContent {
            AppTheme {
                content(
                    onBackClicked = this::finish,
                    onConfirmClicked = { selectedData ->
                        val data = Intent()
                        ActivityNavigator.putResult(data, LaunchResult(selectedData))
                        setResult(RESULT_OK, data)
                        finish()
                    },
                    filterViewModel = viewModel,
                )
            }
        }
    }

    @Parcelize
    data class LaunchArgs(
        val config: PriceListFilterConfig,
        val selectedData: PriceListFilterSelectedData,
    ) : ActivityArgs

    @Parcelize
    data class LaunchResult(val selectedData: PriceListFilterSelectedData) : ActivityResult

    /** Each caller's subclass is both the contract and its result callback. */
    abstract class PriceListFilterContract :
        ExtraArgContract<LaunchArgs, LaunchResult>("com.netease.huajia.price_list_filter.ui.PriceListFilterActivity"),
        ActivityResultCallback<LaunchResult?>
}
