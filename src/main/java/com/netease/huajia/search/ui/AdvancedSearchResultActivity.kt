/*
 * Shows advanced search results: it reads the navigation arguments, starts the view model's
 * paging, and renders the Compose screen with a loading dialog. Filter events from the pager open
 * a filter activity, and its result updates the selected data and reloads the list. The launcher
 * must be registered before the content composes, because EventBlock uses it.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.dialog.showLoadingDialog
import filter.FilterInput
import filter.FilterResult
import filter.FilterResultContract
import kotlinx.coroutines.flow.collectLatest
import app.route.SearchNavigator
import search.ui.AdvancedSearchResultScreen
import app.theme.AppTheme
import search.vm.AdvancedSearchResultViewModel

class AdvancedSearchResultActivity : AlertActivity() {
    private val viewModel by viewModels<AdvancedSearchResultViewModel>()

    /**
     * The intent must carry the "_arg" extra, or the first read throws.
     */
    private val args by lazy { intent.getParcelableExtra<SearchNavigator.AdvancedSearchResultArgs>("_arg")!! }

    private val rl by lazy {
        // Used both as the launcher's contract and as its result callback
        object : FilterResultContract() {
            override fun onActivityResult(result: FilterResult?) {
                // A null result leaves the filters and the list unchanged.
                if (result == null) {
                    return
                }
                // The selection is applied before the refresh, so the reload uses it.
                viewModel.pagingFlow.updateSelectedData(result.selectedData)
                viewModel.refreshList(true)
            }
        }
    }

    private lateinit var unifiedFilterLauncher: ActivityResultLauncher<FilterInput>

    @Composable
    private fun DialogBlock() {
        val isLoading = viewModel.getIsRefreshing()
        showLoadingDialog(
            boolean = isLoading,
            onDismiss = { viewModel.updateRefreshing(false) }
        )
    }

    @Composable
    private fun EventBlock() {
        // The Unit key keeps one collector for as long as this block stays composed.
        LaunchedEffect(Unit) {
            viewModel.pager.routeEventFlow.collectLatest {
                unifiedFilterLauncher.launch(FilterInput(it.config, it.selectedData))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen during creation, before the activity is started.
        unifiedFilterLauncher = registerForActivityResult(rl, rl)
        viewModel.initPagingData(this, args)

        setContent {
            AppTheme {
                AdvancedSearchResultScreen(viewModel = viewModel) {
                    finish()
                }
                DialogBlock()
                EventBlock()
            }
        }
    }
}
