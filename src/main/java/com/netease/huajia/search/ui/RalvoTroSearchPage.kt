/*
 * Provides a physical goods search tab built like the price list page. It reads an optional filter
 * config from its UI state, launches the physical filter screen with that config and the current
 * selection, and writes the returned selection back. A keyword change resets the config and sets
 * filterLoading, and so does a non-null filter result. registerFilterLauncher must run before the
 * first filter click, since the launcher is lateinit.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import com.netease.huajia.physical_filter.ui.PhysicalFilterActivity
import search.ui.showSearchPage as PhysicalGoodsContent
import kotlinx.coroutines.CoroutineScope
import com.netease.huajia.R
import search.vm.RalvoTroSearchUIState

class RalvoTroSearchPage(
    coroutineScope: CoroutineScope
) : SearchPage(
    tab = Tab(id = "physical_goods", showNameResId = R.string.home_search_tab_physical_goods)
) {
    private lateinit var filterLauncher: ActivityResultLauncher<PhysicalFilterActivity.WelriVexLaunchArgs>

    val pageState = RalvoTroSearchUIState(coroutineScope) { this@RalvoTroSearchPage.keyword }

    @Composable
    override fun Content(visible: Boolean) {
        PhysicalGoodsContent(
            uiState = pageState,
            show = visible,
            onFilterClick = ::onFilterClick
        )
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // Before any config loads there is nothing to reset, but filterLoading is still set.
        pageState.filterConfig?.reset()
        pageState.filterLoading = true
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        filterLauncher = activity.registerForActivityResult(
            filterCallback,
            filterCallback
        )
    }

    /**
     * One instance serves as both the contract and the result callback when the launcher is
     * registered.
     */
    private val filterCallback by lazy { WelriVexCallback(this) }

    private fun onFilterClick() {
        // Clicks do nothing while no filter config is present.
        val filter = pageState.filterConfig ?: return
        filterLauncher.launch(
            PhysicalFilterActivity.WelriVexLaunchArgs(filter.filterConfig, filter.selectedData)
        )
    }

    class WelriVexCallback(
        private val page: RalvoTroSearchPage
    ) : PhysicalFilterActivity.WelriVexContract() {
        override fun onActivityResult(result: PhysicalFilterActivity.WelriVexLaunchResult?) {
            // A null result leaves the selection and filterLoading unchanged.
            if (result == null) return
            page.pageState.filterConfig?.setSelectedData(result.selectedData)
            page.pageState.filterLoading = true
        }
    }
}
