/*
 * Provides a price list search tab that shows results through a composable and opens a separate
 * filter screen. The page hands its keyword to the UI state as a lambda, so the state reads
 * whatever value setKeyword last stored. registerFilterLauncher must run before any filter click,
 * because the launcher is a lateinit field. The filter screen's result comes back through a nested
 * callback, which writes the chosen selection into the state and sets loading, as setKeyword does.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.compose.runtime.Composable
import com.netease.huajia.price_list_filter.ui.PriceListFilterActivity
import search.ui.PriceListSearchPage as show
import kotlinx.coroutines.CoroutineScope
import com.netease.huajia.R
import search.vm.PriceListSearchUIState

class PriceListSearchPage(
    coroutineScope: CoroutineScope,
) : SearchPage(
    tab = Tab(id = "price_list", showNameResId = R.string.home_search_tab_price_list)
) {
    /**
     * Assigned only in registerFilterLauncher; calling launch before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterLauncher: androidx.activity.result.ActivityResultLauncher<PriceListFilterActivity.LaunchArgs>

    val pageState = PriceListSearchUIState(coroutineScope) { this@PriceListSearchPage.keyword }

    @Composable
    override fun Content(visible: Boolean) {
        show(
            state = pageState,
            onFilterClick = ::onFilterClick,
            autoLoad = visible,
        )
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // A new keyword drops any earlier filter selection, and when no filter config has loaded
        // yet there is nothing to clear.
        pageState.filterConfig?.clearSelection()
        pageState.loading = true
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        filterLauncher = activity.registerForActivityResult(
            filterCallback,
            filterCallback,
        )
    }

    /**
     * One instance serves as both the contract and the result callback when the launcher is
     * registered.
     */
    private val filterCallback by lazy { PriceListFilterCallback(this) }

    private fun onFilterClick() {
        // Clicks do nothing until the state holds a filter config.
        val filter = pageState.filterConfig ?: return
        filterLauncher.launch(
            PriceListFilterActivity.LaunchArgs(filter.config, filter.selectedData)
        )
    }

    class PriceListFilterCallback(
        private val page: PriceListSearchPage,
    ) : PriceListFilterActivity.PriceListFilterContract() {
        override fun onActivityResult(result: PriceListFilterActivity.LaunchResult?) {
            // A null result leaves the selection and the loading flag untouched.
            if (result == null) return
            page.pageState.filterConfig?.restoreSelection(result.selectedData)
            page.pageState.loading = true
        }
    }
}
