/*
 * Shows a paged list of applicants for one project inside a Compose scaffold, driven by
 * ApplyListViewModel. The launch args read from the intent set up the view model in onCreate, and
 * the filter status in those args picks the top bar title. Picking an artist in the dialog
 * launches a DalsaRen screen. A true result from that screen sets isConfirmVisible, which makes
 * the LaunchedEffect write the result and finish. Back navigation writes the same result first, so
 * the caller receives both visibility flags with RESULT_OK on either exit path.
 */
package com.netease.huajia.project_detail.ui.apply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.paging.compose.collectAsLazyPagingItems
import app.alert.AlertActivity
import app.layout.AppScaffold
import app.projectdetail.vm.ApplyListViewModel
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.DalsaRenActivityBase
import app.route.DalsaRenArgs
import app.theme.AppTheme
import apply.ui.ApplyList
import apply.ui.ApplyListDialogBlock as ApplyListDialog
import appbar.AppCommonTopAppBar
import applylist.ApplyListPageLaunchArgs
import applylist.ApplyListPageLaunchResults
import com.netease.huajia.project_detail.model.ApplyListFilterType

class ApplyListActivity : AlertActivity() {
    /**
     * Opening this screen without ApplyListPageLaunchArgs in the intent makes the non-null
     * assertion throw on first access, and onCreate makes that first access.
     */
    private val filterArgs: ApplyListPageLaunchArgs by lazy {
        ActivityNavigator.getArgs<ApplyListPageLaunchArgs>(intent)!!
    }
    private lateinit var dalsaRenLauncher: ActivityResultLauncher<DalsaRenArgs>
    /**
     * The same instance serves as both the contract and the callback in registerForActivityResult.
     */
    private val resultCallbackHolder by lazy {
        PayResultCallback(this)
    }
    private val viewModel: ApplyListViewModel by viewModels()

    override fun onBackPressed() {
        setResultWithFilter()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen during onCreate, before the activity is started, so the
        // launcher is lateinit and assigned here rather than created lazily.
        dalsaRenLauncher = registerForActivityResult(resultCallbackHolder, resultCallbackHolder)
        viewModel.initialize(
            filterArgs.projectId,
            filterArgs.lanviNixSource,
            filterArgs.filterType
        )
        setContent {
            createRootContent()
        }

    }

    /**
     * Packs the view model's current confirm and detail visibility flags into the result intent.
     * It runs before super.onBackPressed and before finish, so the result is already set when the
     * activity closes.
     */
    private fun setResultWithFilter() {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent, ApplyListPageLaunchResults(
                viewModel.isConfirmVisible,
                viewModel.isDetailVisible
            )
        )
        setResult(Activity.RESULT_OK, intent)
    }

    @Composable
    private fun createRootContent() {
        AppTheme {
            createApplyListContent()
        }
    }

    @Composable
    private fun createApplyListContent() {
        AppScaffold(
            topBar = {
                createTopBarContent()
            }
        ) {
            createApplyListBody(it)
        }
        ApplyListDialog(applyListViewModel = viewModel, onArtistSelected = { applyId ->
            dalsaRenLauncher.launch(DalsaRenArgs(applyId))
        })
        // Hand the result back and close once the payment has been confirmed
        LaunchedEffect(viewModel.isConfirmVisible) {
            if (viewModel.isConfirmVisible) {
                setResultWithFilter()
                finish()
            }
        }
    }

    @Composable
    private fun createTopBarContent() {
        // A null filter type or status gets the plain list title. For the hidden and recalled
        // states, the count is appended after a narrow no-break space only when the view model has
        // one; for example, a count of 3 gives the title followed by " 3".
        val title = when (filterArgs.filterType?.status) {
            ApplyListFilterType.DemanderMask.Status.Candidate, null -> {
                "画师列表"
            }

            ApplyListFilterType.DemanderMask.Status.Hidden -> {
                "已隐藏画师${if (viewModel.reviewedCount != null) "\u202f${viewModel.reviewedCount}" else ""}"
            }

            ApplyListFilterType.ApplyProcess.Status.ArtistRecalled -> {
                "已失效应征${if (viewModel.unreviewedCount != null) "\u202f${viewModel.unreviewedCount}" else ""}"
            }
        }
        AppCommonTopAppBar(
            title = title,
            onNavigationClick = {
                onBackPressed()
            }
        )
    }

    @Composable
    private fun createApplyListBody(paddingValues: PaddingValues) {
        val applicants = viewModel.resultFlow.collectAsLazyPagingItems()
        val gridState = rememberLazyListState()
        // The effect is keyed on the paging items, so the collector restarts if a new
        // LazyPagingItems instance appears. Each refresh signal reloads the pages, and a true
        // signal also jumps back to the first item.
        LaunchedEffect(applicants) {
            viewModel.refreshChannel.collect {
                applicants.refresh()
                if (it) gridState.scrollToItem(0)
            }
        }
        ApplyList(
            applyListViewModel = viewModel,
            applicants = applicants,
            state = gridState
        )
    }

    class PayResultCallback(private val activity: ApplyListActivity) :
        DalsaRenActivityBase() {
        /**
         * A null or false result leaves the list open; only an explicit true starts the close path
         * through isConfirmVisible.
         */
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value == true) {
                activity.viewModel.isConfirmVisible = true
            }
        }
    }
}
