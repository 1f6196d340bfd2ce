/*
 * Hosts the artist search screen as a Compose page and connects it to a separate filter activity.
 * onCreate registers the filter launcher, initialises the view model and sets the content, so the
 * launcher exists before any filter button can use it. Results from the filter activity are
 * applied to the view model's filter state, followed by a results refresh. The page reads paging
 * data only in search mode, and every emission of resultsFlow scrolls the list to the top and
 * reloads the pages.
 */
package com.netease.huajia.search.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import app.ui.base.BaseActivity
import androidx.compose.material.Scaffold
import res.R
import searchbar.SearchBar
import results.SearchFilterPanel
import search.vm.ArtistsSearchViewModel
import config.SearchFeatureFlags

class ArtistsSearchActivity : BaseActivity() {

    private val viewModel: ArtistsSearchViewModel by viewModels()
    private var filterEnabled: Boolean = false
    private lateinit var filterLauncher: ActivityResultLauncher<ArtistsFilterActivity.Args>

    // Serves both as the launch contract and as the result callback
    private val filterContract: FilterResultCallback by lazy { FilterResultCallback(this) }

    override val isFilterEnabled: Boolean
        get() = filterEnabled

    /**
     * Acts as both the launch contract and the result callback. A null result means nothing comes
     * back, so filters and results stay as they are.
     */
    class FilterResultCallback(private val activity: ArtistsSearchActivity) : ArtistsFilterActivity.Callback() {
        override fun onActivityResult(result: ArtistsFilterActivity.Result?) {
            if (result == null) {
                return;
            }
            // If filterState() is null, nothing is applied, but the refresh below still runs.
            activity.viewModel.filterState()?.apply(result.value)
            activity.viewModel.refreshResults()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ActivityResult API needs registration before the activity is started, which is why
        // it happens here rather than on click.
        filterLauncher = registerForActivityResult(filterContract, filterContract)
        viewModel.init(sort = true, filter = true)
        setContent {
            Scaffold {
                ArtistsSearchPage(
                    onBackClicked = {
                        this@ArtistsSearchActivity.onBackPressed()
                    },
                    viewModel = viewModel
                )
            }
        }
    }

    @Composable
    fun ArtistsSearchPage(
        onBackClicked: () -> Unit,
        viewModel: ArtistsSearchViewModel = viewModel()
    ) {
        // rememberUpdatedState lets the long-running effect below read the current paging items
        // without restarting.
        val pagingItems by rememberUpdatedState(
            if (viewModel.isSearchMode.value) viewModel.pagingData?.collectAsLazyPagingItems() else null
        )
        val listState = rememberLazyListState()
        // The Unit key starts collection once, and it then runs for as long as the page stays
        // composed.
        LaunchedEffect(Unit) {
            viewModel.resultsFlow.collect {
                listState.scrollToItem(0)
                pagingItems?.refresh()
            }
        }
        val systemDefaultSearchHint = stringResource(R.string.search_hint)
        SearchBar(
            query = viewModel.query.value,
            onQueryChange = { viewModel.query.value = it },
            onSearch = { keyword ->
                viewModel.updateKeyword(keyword)
                if (!viewModel.isSearchMode.value) {
                    // The first search switches into search mode through the view model. Later
                    // searches reset the query and refresh the existing filter state and pages.
                    viewModel.search(keyword)
                } else {
                    viewModel.query.value = keyword
                    viewModel.filterState()?.refresh()
                    pagingItems?.refresh()
                }
            },
            history = when {
                // Otherwise the first five entries are shown: eight stored entries give five,
                // three give three and none give an empty list.
                SearchFeatureFlags.isHistoryHidden() -> emptyList()
                else -> viewModel.searchHistory.value.subList(
                    0,
                    minOf(viewModel.searchHistory.value.size, 5)
                )
            },
            onClear = {
                viewModel.clearSearch()
            },
            onBack = onBackClicked,
            showBackButton = true,
            autoFocus = true,
            hint = systemDefaultSearchHint
        ) {
            // The results panel appears only in search mode with non-null paging data.
            if (pagingItems != null) {
                SearchFilterPanel(
                    items = pagingItems!!,
                    listState = listState,
                    filterState = viewModel.filterState(),
                    onOpenFilter = {
                        val state = viewModel.filterState() ?: return@SearchFilterPanel
                        filterLauncher.launch(ArtistsFilterActivity.Args(filters = state.filters(), sort = state.sorts()))
                    },
                    onTagSelected = { tag, selected ->
                        viewModel.filterState()?.toggleTag(tag, selected)
                        viewModel.refreshResults()
                    }
                )
            }
        }
    }
}
