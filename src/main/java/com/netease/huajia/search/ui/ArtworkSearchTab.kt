/*
 * Search tab for artworks that renders the artwork search page and passes filter choices to and
 * from CalriRenActivity. The shared filterState is updated in two ways: a filter result replaces
 * the selection and a new keyword resets it, and each then sets the pending flag.
 * registerFilterLauncher must run before openFilter, because the launcher is lateinit.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import com.netease.huajia.R
import com.netease.huajia.artwork_filter.ui.CalriRenActivity
import kotlinx.coroutines.CoroutineScope
import search.ui.ArtworkSearchPage
import app.category.Category
import search.vm.ArtworkSearchUIState

class ArtworkSearchTab(
    coroutineScope: CoroutineScope,
    private val pageReferer: Category,
) :
    SearchPage(
        tab =
            SearchPage.Tab(
                "artwork",
                R.string.home_search_tab_artwork,
            )
    ) {

    /**
     * The keyword lambda reads the tab's keyword each time it is called, so the state sees later
     * setKeyword changes rather than a value captured at construction.
     */
    private val filterState = ArtworkSearchUIState(coroutineScope, { this@ArtworkSearchTab.keyword })

    @Composable
    override fun Content(isTabVisible: Boolean) {
        ArtworkSearchPage(filterState, isTabVisible, pageReferer) { openFilter() }
    }

    private fun openFilter() {
        // Does nothing while no filter config is available; otherwise it sends the current config
        // and selection to the filter screen.
        filterState.getFilterConfig()?.let { config ->
            filterLauncher.launch(
                CalriRenActivity.FilterLaunchArgs(
                    filterConfig = config.filterConfig,
                    selectedData = config.selectedData,
                )
            )
        }
    }

    /**
     * Assigned in registerFilterLauncher; launching before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterLauncher: ActivityResultLauncher<CalriRenActivity.FilterLaunchArgs>

    private val resultContract by lazy {
        // One object serves as both the contract and the result callback handed to
        // registerForActivityResult.
        object : CalriRenActivity.FilterActivityContract() {
            override fun onActivityResult(result: CalriRenActivity.FilterLaunchResult?) {
                // A null result leaves the current selection and the pending flag untouched.
                if (result == null) return
                filterState.getFilterConfig()?.updateSelectedData(result.selectedData)
                filterState.setPendingFlag(true)
            }
        }
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // A new keyword clears any filter selection before the pending flag is set, the same flag
        // step the filter result takes.
        filterState.getFilterConfig()?.reset()
        filterState.setPendingFlag(true)
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        filterLauncher = activity.registerForActivityResult(resultContract, resultContract)
    }
}
