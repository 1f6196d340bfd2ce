/*
 * Hosts a Compose search screen for project submissions. The typed keyword is stored in
 * pageViewModel, and each search either builds the paged submissions flow or asks the inner view
 * model to reload it. Events from that inner view model either show a toast or open the
 * modify-submission screen through a result launcher. When that screen returns a true result, the
 * list is reloaded. The launcher is registered in onCreate before any content is composed, so
 * every event that launches it finds it set.
 */
package com.netease.huajia.solvenor.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.collectAsLazyPagingItems
import app.alert.AlertActivity
import app.search.SearchScaffold
import app.submission.ui.ProjectSubmissionsDialog
import app.submission.ui.ProjectSubmissionList as projectSubmissionList
import app.theme.AppTheme
import app.common.showToast as toast
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import project.submission.ProjectSubmissionsPageViewModel
import project.submission.ProjectSubmissionsViewModel
import com.netease.huajia.R
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.UnitArg
import app.route.SubmissionNavigator

class SubmissionSearchActivity : AlertActivity() {

    companion object {
        /**
         * The target is passed by class name with UnitArg, so the screen opens with no arguments.
         */
        fun start(context: Context) {
            ActivityNavigator.navigate(context, SubmissionSearchActivity::class.java.name, UnitArg)
        }
    }

    private val pageViewModel: ProjectSubmissionsPageViewModel by viewModels()

    /**
     * Assigned in onCreate before setContent, which keeps the event collector in UIEventBlock from
     * reading it uninitialised.
     */
    private lateinit var modifySubmissionLauncher: ActivityResultLauncher<SubmissionNavigator.ProjectSubmissionArgs>

    // Serves both as the launch contract and as the result callback
    private val modifySubmissionContract by lazy { ModifyResultCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because activity result launchers must be registered
        // before the activity is started.
        modifySubmissionLauncher =
            registerForActivityResult(modifySubmissionContract, modifySubmissionContract)
        // Initialised before setContent because the composed content reads submissions and keyword
        // from this view model.
        pageViewModel.init(self())
        setContent {
            AppTheme(isTransparentStatusBar = false) {
                ProvideSearchContent()
            }
        }

    }

    @Composable
    private fun ProvideSearchContent() {
        // This is null until the first search creates the flow, and it switches to real paging
        // items afterwards.
        val pagingItems = pageViewModel.submissions?.collectAsLazyPagingItems()
        // Reload the paged list whenever the view model requests it
        LaunchedEffect(pagingItems) {
            pageViewModel.viewModel.refreshChannel.collectLatest {
                pagingItems?.refresh()
            }
        }
        val keyword = pageViewModel.keyword
        val hint = stringResource(R.string.search_hint)
        SearchScaffold(
            searchKeyword = keyword,
            onSearchKeywordChange = {
                pageViewModel.keyword = it
            },
            onSearch = {
                if (pageViewModel.submissions == null) {
                    pageViewModel.refresh()
                } else {
                    pageViewModel.viewModel.refreshList(true)
                }
            },
            searchHistoryList = emptyList(),
            onClearSearchHistoryClicked = {},
            onBack = {
                finish()
            },
            enabled = true,
            showSearchIcon = true,
            placeholder = hint,
            modifier = Modifier.background(AppTheme.colors.background)
        ) {
            // Before the first search the content area stays empty.
            if (pagingItems == null) return@SearchScaffold
            projectSubmissionList(pagingItems, pageViewModel.viewModel)
        }
        UIEventBlock()
        ProjectSubmissionsDialog(pageViewModel.viewModel)
    }

    @Composable
    private fun UIEventBlock() {
        // Keyed on Unit, so one collector runs for as long as this block stays composed and is not
        // restarted on recomposition.
        LaunchedEffect(Unit) {
            pageViewModel.viewModel.events.collect {
                when (it) {
                    is ProjectSubmissionsViewModel.ViewModelEvent.SendToast -> {
                        toast(this@SubmissionSearchActivity, it.msg)
                    }

                    is ProjectSubmissionsViewModel.ViewModelEvent.RouteToModifySubmission -> {
                        modifySubmissionLauncher.launch(it.args)
                    }
                }
            }
        }
    }

    /**
     * Passed as both the contract and the callback when registering the launcher.
     */
    class ModifyResultCallback(private val activity: SubmissionSearchActivity) :
            SubmissionNavigator.ProjectSubmissionActivityBase() {

        override fun onActivityResult(result: BooleanResult?) {
            // A null or false result leaves the list as it is. Only true triggers a refresh, run
            // on the activity's coroutineScope.
            result?.let {
                if (it.value) {
                    activity.coroutineScope.launch {
                        activity.pageViewModel.viewModel.refreshList()
                    }
                }
            }
        }
    }
}
