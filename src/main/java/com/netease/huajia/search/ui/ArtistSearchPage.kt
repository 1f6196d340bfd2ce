/*
 * Runs the artist tab of a search screen. A keyword set through setKeyword is saved to local
 * history, clears any filter selection and refreshes the view model's results, which Content shows
 * through the shared artist result page. The filter button opens ArtistsFilterActivity with the
 * view model's filter config and current selection, and its result is written back into that
 * config and triggers another refresh. registerFilterLauncher has to run before the filter can
 * open.
 */
package com.netease.huajia.search.ui

import app.repository2.LoginManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.category.Category
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.CoroutineScope
import app.route.SearchNavigator.AdvancedSearchTab
import com.netease.huajia.R
import search.ui.ArtistSearchPage as ArtistSearchResultPage
import app.search4.SearchHistorySettings
import search.vm.ArtistSearchViewModel

class ArtistSearchPage(
    coroutineScope: CoroutineScope,
    private val pageReferer: Category,
    private val userDetailRoute: UserDetailRouter.FromPage,
    advancedSearchTab: AdvancedSearchTab?,
) : SearchPage(
    tab = SearchPage.Tab(id = "artist", showNameResId = R.string.search_tab_artist),
    advancedSearchTab = advancedSearchTab,
) {
    val resultsState: ArtistSearchViewModel = ArtistSearchViewModel(coroutineScope) { keyword }
    /**
     * Set only in registerFilterLauncher; opening the filter before that throws because the
     * property is still uninitialized.
     */
    private lateinit var filterLauncher: ActivityResultLauncher<ArtistsFilterActivity.LaunchArgs>

    // Serves as both the launch contract and the result callback
    private val filterResultCallback by lazy {
        object : ArtistsFilterActivity.ArtistsFilterActivityKey() {
            override fun onActivityResult(result: ArtistsFilterActivity.LaunchResult?) {
                if (result == null) return
                // With no config the returned selection is dropped, but the list still refreshes.
                resultsState.config?.setSelectedData(result.selectedData)
                resultsState.setRefreshing(true)
            }
        }
    }

    @Composable
    override fun Content(visible: Boolean) {
        ArtistSearchResultPage(
            viewModel = resultsState,
            pullRefreshing = visible,
            category = pageReferer,
            fromPage = userDetailRoute,
            switchSubPage = ::openArtistFilter,
        )
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        saveSearchHistory(keyword)
        // Clearing after saving history means a new keyword always starts with no artist filter
        // applied.
        resultsState.config?.clearSelection()
        resultsState.setRefreshing(true)
    }

    private fun saveSearchHistory(keyword: String) {
        if (LoginManager.isLoggedOut) return
        val histories = SearchHistorySettings.artistSearchHistory.orEmpty().toMutableList()
        // The newest keyword goes first, then duplicates are removed keeping the first one, and
        // the list is capped at 100. For example, history [a, b] plus keyword b gives [b, a, b],
        // which is stored as [b, a].
        histories.add(0, keyword)
        SearchHistorySettings.artistSearchHistory = histories.distinct().take(100)
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        this.filterLauncher = activity.registerForActivityResult(filterResultCallback, filterResultCallback)
    }

    private fun openArtistFilter() {
        val config = resultsState.config ?: return
        filterLauncher.launch(ArtistsFilterActivity.LaunchArgs(config.filterConfig, config.selectedData))
    }
}
