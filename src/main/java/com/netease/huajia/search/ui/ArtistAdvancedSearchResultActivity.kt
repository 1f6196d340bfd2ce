/*
 * Shows the artist advanced-search result list and lets the user refine it through a unified
 * filter page. onCreate registers the filter launcher, seeds the view model's paging data from the
 * intent arguments, then composes the result screen, a loading dialog and an event collector. When
 * the view model's filter helper emits a route state, the collector launches the filter page. The
 * returned selection is written back into the view model's filter state before the list is
 * refreshed.
 */
package com.netease.huajia.search.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.route.SearchNavigator
import app.theme.AppTheme
import app.tracking.EventTracker
import artist.filter.mapping.ArtistFilterMapper
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.route.UserDetailRouter
import search.vm.ArtistAdvancedSearchResultViewModel
import kotlinx.coroutines.flow.collectLatest
import search.ui.showArtistAdvancedSearchResult
import filter.FilterResultContract as UnifiedFilterContract
import filter.FilterInput as UnifiedFilterInput
import filter.FilterResult as UnifiedFilterResult

class ArtistAdvancedSearchResultActivity: AlertActivity() {

    private val viewModel by viewModels<ArtistAdvancedSearchResultViewModel>()
    /**
     * Read lazily from the "_arg" extra and force-unwrapped, so a missing extra throws on first
     * access in onCreate.
     */
    private val args by lazy { intent.getParcelableExtra<SearchNavigator.ArtistAdvancedSearchResultArgs>("_arg")!! }
    /**
     * One object serves as both the launch contract and the result callback.
     */
    private val filterResultCallback by lazy { ResultCallback() }
    private lateinit var unifiedFilterLauncher: ActivityResultLauncher<UnifiedFilterInput>

    @Composable
    private fun DialogBlock() {
        // Dismissing the dialog clears the view model's loading flag, so the dialog hides instead
        // of reappearing on recomposition.
        showLoadingDialog(
            boolean = viewModel.loading,
            onDismiss = {
                viewModel.setLoading(false)
            }
        )
    }

    @Composable
    private fun EventBlock() {
        // Opens the unified filter page whenever the filter helper asks for it
        LaunchedEffect(Unit) {
            // Keyed on Unit, this collection starts once and lasts while the block stays composed.
            // Each emission opens a new filter page.
            viewModel.filterHelper.routeState.collectLatest {
                unifiedFilterLauncher.launch(
                    UnifiedFilterInput(
                        config = it.config,
                        selectedData = it.selectedData,
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because result launchers must exist before the activity starts.
        // The collector in EventBlock also relies on this lateinit being set.
        unifiedFilterLauncher = registerForActivityResult(filterResultCallback, filterResultCallback)
        viewModel.initPagingData(this, args)
        setContent {
            AppTheme {
                showArtistAdvancedSearchResult(
                    viewModel = viewModel,
                    onBackClick = { finish() },
                    onArtistClick = { artist: Artist ->
                        UserDetailRouter.openUserDetail(
                            context = this,
                            fromPage = UserDetailRouter.FromPage.ARTIST_ADVANCED_SEARCH,
                            uid = artist.id,
                            childPage = UserDetailRouter.ChildPage.WORK
                        )
                    }
                )
                DialogBlock()
                EventBlock()
            }
        }
    }

    /**
     * Declared inner so the callback can reach the activity's view model and pass the activity as
     * the tracking context.
     */
    private inner class ResultCallback : UnifiedFilterContract() {
        override fun onActivityResult(result: UnifiedFilterResult?) {
            // A null result leaves both the selection and the list unchanged.
            if (result == null) {
                return
            }
            // A reset still stores its selection and refreshes the list. Only non-reset results
            // are logged for tracking.
            viewModel.filterState.updateSelectedData(result.selectedData)
            if (!result.isReset) {
                val params = ArtistFilterMapper.buildFilterRequest(result.selectedData, viewModel.filterState.config)
                EventTracker.logSearchPreciseFilterClick(this@ArtistAdvancedSearchResultActivity, params)
            }
            viewModel.refreshList(true)
        }
    }

}
