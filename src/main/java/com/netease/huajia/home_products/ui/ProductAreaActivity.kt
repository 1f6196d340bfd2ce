/*
 * Hosts the product area screen in Compose and connects it to a separate filter activity. onCreate
 * registers the filter launcher, initializes the view model from the intent's route arguments, and
 * then sets content. The page's filter button opens the filter screen with the view model's
 * current config and selection. A returned result writes the new selection back into that same
 * filter state and triggers a refresh.
 */
package com.netease.huajia.home_products.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.theme.AppTheme
import com.netease.huajia.route.HomeProductsRouter
import filter.FilterResultContract as FilterActivityContract
import filter.FilterInput as FilterLaunchArgs
import filter.FilterResult
import home_products.viewmodel.ProductAreaViewModel
import kotlinx.coroutines.launch
import productarea.ui.ProductAreaPage as productAreaPage
import app.nav.ActivityArgs

class ProductAreaActivity : AlertActivity() {

    private var transparentStatusBar = false

    private val viewModel: ProductAreaViewModel by viewModels()
    private lateinit var unifiedFilterLauncher: ActivityResultLauncher<FilterLaunchArgs>

    /**
     * Resolved on first access. It throws if the intent has no "_arg" extra or if that extra is a
     * different ActivityArgs type.
     */
    private val routeArgs by lazy {
        intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as HomeProductsRouter.ProductAreaLaunchArgs
    }

    private val unifiedFilterContract by lazy { UnifiedFilterContract() }

    private fun launchUnifiedFilter() {
        // The config and the current selection both come from one filter state object. The filter
        // screen therefore opens pre-filled with whatever the result callback last stored there.
        val filterFlow = viewModel.getFilterState()
        unifiedFilterLauncher.launch(
            FilterLaunchArgs(
                config = filterFlow.config,
                selectedData = filterFlow.selectedData
            )
        )
    }

    @Composable
    private fun buildRootContent() {
        AppTheme {
            buildScreenContent()
        }
    }

    @Composable
    private fun buildScreenContent() {
        productAreaPage(
            routeArgs.name,
            onFilterClick = { onFilterClicked() },
            onBack = { onBackClicked() },
            viewModel = viewModel,
        )
    }

    private fun onFilterClicked() {
        launchUnifiedFilter()
    }

    private fun onBackClicked() {
        finish()
    }

    override val shouldHandleOnResume: Boolean get() {
        return transparentStatusBar;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same object serves as both the contract and the result callback. It is registered in
        // onCreate because launchers must be registered before the activity is started.
        unifiedFilterLauncher = registerForActivityResult(
            unifiedFilterContract,
            unifiedFilterContract
        )

        viewModel.initWithArgs(routeArgs)
        setContent {
            buildRootContent()
        }
    }

    private inner class UnifiedFilterContract : FilterActivityContract() {
        override fun onActivityResult(result: FilterResult?) {
            // A null result leaves the selection untouched and skips the refresh.
            val filterResult = result ?: return

            // Write back new data and trigger refresh
            viewModel.getFilterState().updateSelectedData(filterResult.selectedData)
            // The refresh is emitted on a coroutine, so this callback returns without waiting for
            // it.
            coroutineScope.launch { viewModel.emitRefresh() }
        }
    }
}
