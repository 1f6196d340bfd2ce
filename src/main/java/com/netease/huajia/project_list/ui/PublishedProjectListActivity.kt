/*
 * Shows the user's published projects in a Compose page and routes each item action to the project
 * detail page, the review editor or the filter page. onCreate registers two result launchers, and
 * each callback object is passed as both the contract and the result callback. A successful review
 * or a returned filter selection asks the view model to reload the list. Sort, confirmation,
 * bill-pay and loading dialogs are drawn beside the page from view model state, and toast events
 * from the view model's event stream are shown as they arrive. The filter state is kept in a field
 * between launching the filter page and receiving its result.
 */
package com.netease.huajia.project_list.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import app.alert.AlertActivity
import baseres.BaseStrings
import billpayres.BillPayStrings
import common.CommonStrings
import app.dialog.BaseAlertDialog
import app.dialog.showLoadingDialog
import kotlinx.coroutines.flow.filterIsInstance
import ordertype.TargetType
import app.cache.user.ProjectFilterSettings
import projectlist.ui.PublishedProjectListPage
import projectres.ProjectListStrings
import app.projects.ProjectsFilterState
import app.projects.ProjectsPageEvent
import app.projects.PublishedProjectItemState
import app.projects.PublishedProjectListViewModel
import app.nav.BooleanResult
import app.orders.review.ReviewUserType
import app.route.OrderReviewNavigator
import app.route.ProjectDetailRouter
import sortorder.SortOrderDialog
import app.theme.AppTheme as MagicaTheme
import app.common.showToast

class PublishedProjectListActivity : AlertActivity() {
    private val viewModel: PublishedProjectListViewModel by viewModels()
    /**
     * Assigned in onCreate; launching before that throws because the property is lateinit.
     */
    private lateinit var createReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>

    // Filter state handed to the filter page; updated with the returned selection
    private var filterState: ProjectsFilterState? = null
    private lateinit var filterLauncher: ActivityResultLauncher<ProjectsFilterActivity.FilterArgs>

    /**
     * Lazy so the callback can capture this activity; the same instance is reused as contract and
     * callback, and in the same way for filterContract below.
     */
    private val reviewContract by lazy { ReviewResultCallback(this) }
    private val filterContract by lazy { FilterResultCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered during creation, since the Activity Result API rejects
        // registration once the activity has reached STARTED.
        createReviewLauncher = registerForActivityResult(reviewContract, reviewContract)
        filterLauncher = registerForActivityResult(filterContract, filterContract)
        viewModel.initialize(this)
        setContent {
            MagicaTheme {
                PublishedProjectListPage(
                    onItemClicked = { projectItem ->
                        openProjectItem(
                            projectItem = projectItem,
                        )
                    },
                    onGoPayClicked = { projectItem ->
                        openProjectItem(
                            projectItem = projectItem,
                            showBillPayDialogAfterPageLoaded = true,
                        )
                    },
                    onCreateReviewClicked = { order, startingScore ->
                        createReviewLauncher.launch(
                            OrderReviewNavigator.ReviewEditingArgs(
                                ovs = false,
                                reviewUserType = ReviewUserType.BUYER_REVIEW,
                                orderId = order.id,
                                orderType = TargetType.PROJECT,
                                initRateToCreateReview = startingScore,
                            ),
                        )
                    },
                    onInviteArtistClicked = { projectItem ->
                        openProjectItem(
                            projectItem = projectItem,
                            autoSendInvitationAfterPageLoaded = true,
                        )
                    },
                     onBackClicked = {
                         onBackPressed()
                     },
                    onFilterClicked = { filterState ->
                        this@PublishedProjectListActivity.filterState = filterState
                        filterLauncher.launch(
                            ProjectsFilterActivity.FilterArgs(filterState.getFilterConfig(), filterState.getSelectedData())
                        )
                    },
                )
                DialogBlock()
                // Keyed on Unit, so the collector starts once when this content enters composition
                // and is cancelled when it leaves.
                LaunchedEffect(Unit) {
                    // Only ProjectsPageEvent values reach this when; RefreshPage is ignored here
                    // and ToastMessage becomes a toast.
                    viewModel.uiEvents.filterIsInstance<ProjectsPageEvent>().collect { value ->
                        when (value) {
                            is ProjectsPageEvent.RefreshPage -> {}
                            is ProjectsPageEvent.ToastMessage -> {
                                showToast(value.message)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called without an argument, viewModel() resolves against this activity's ViewModelStore, so
     * it yields the same instance as the viewModels() delegate.
     */
    @Composable
    private fun DialogBlock(viewModel: PublishedProjectListViewModel = viewModel()) {
        // secondaryValue is the sort dialog's visibility flag, and each path that closes the
        // dialog sets it back to false.
        val projectSelection = viewModel.uiState.sortUIState
        // On a pick, the matching item becomes the selection, its stage is persisted to
        // ProjectFilterSettings so the order survives, the list is reloaded and the dialog is
        // hidden.
        SortOrderDialog(
            visible = projectSelection.secondaryValue,
            setShouldShowToFalse = {
                projectSelection.secondaryValue = false
            },
            selectedItem = projectSelection.selected?.sortDialogItem,
            selectableItems = projectSelection.items.map { it.sortDialogItem },
            onItemSelected = { selectedItem ->
                projectSelection.items.find { it.sortDialogItem == selectedItem }.apply {
                    projectSelection.setSelected(this)
                }
                ProjectFilterSettings.sortOrderField.set(projectSelection.selectedStage)
                viewModel.refreshPage()
                projectSelection.secondaryValue = false
            },
        )
        // Visibility follows uiState.showDialog; confirming calls updateScheduledDeliveryStatus
        // with true.
        BaseAlertDialog(
            shown = viewModel.uiState.showDialog,
            title = stringResource(ProjectListStrings.scheduledDeliveryDialogTitle),
            confirmText = stringResource(CommonStrings.confirm),
            cancelText = stringResource(CommonStrings.cancel),
            onConfirm = {
                viewModel.updateScheduledDeliveryStatus(true)
            },
        )
        // Driven by uiState.showFilter; unlike the other two delivery dialogs, confirming passes
        // false to updateScheduledDeliveryStatus.
        BaseAlertDialog(
            shown = viewModel.uiState.showFilter,
            title = stringResource(ProjectListStrings.deliveryDialogTitle),
            confirmText = stringResource(ProjectListStrings.deliveryDialogConfirm),
            cancelText = stringResource(CommonStrings.cancel),
            onConfirm = {
                viewModel.updateScheduledDeliveryStatus(false)
            },
        )
        // Driven by uiState.showRefresh and, like the first dialog, confirms with true.
        BaseAlertDialog(
            shown = viewModel.uiState.showRefresh,
            title = stringResource(ProjectListStrings.supplementListDialogTitle),
            confirmText = stringResource(CommonStrings.confirm),
            cancelText = stringResource(CommonStrings.cancel),
            onConfirm = {
                viewModel.updateScheduledDeliveryStatus(true)
            },
        )
        // Driven by uiState.showSort; confirming reopens the selected project with its bill-pay
        // dialog, and nothing is opened when selectedProject is null.
        BaseAlertDialog(
            shown = viewModel.uiState.showSort,
            title = stringResource(BillPayStrings.billPayDialogTitle),
            message = AnnotatedString(stringResource(BillPayStrings.billPayDialogMessage)),
            confirmText = stringResource(BillPayStrings.billPayDialogConfirm),
            onConfirm = {
                viewModel.uiState.selectedProject?.let {
                    // Uses the same path as the go-pay button, so both routes land on the detail
                    // page with bill pay requested.
                    openProjectItem(
                        projectItem = it,
                        showBillPayDialogAfterPageLoaded = true,
                    )
                }
            },
            cancelText = stringResource(BaseStrings.dismiss),
        )
        // Keeps a loading dialog up with an empty message while scheduledUpdating is true.
        showLoadingDialog(viewModel.uiState.scheduledUpdating.value, "")
    }

    /**
     * Both flags default to false, so a plain item click opens the detail page with no follow-up
     * action, while go-pay and invite each set exactly one flag.
     */
    private fun openProjectItem(
        projectItem: PublishedProjectItemState,
        showBillPayDialogAfterPageLoaded: Boolean = false,
        autoSendInvitationAfterPageLoaded: Boolean = false
    ) {
        // The detail page is opened by the commission id, not by the order id that the review flow
        // uses.
        ProjectDetailRouter.openProjectDetail(
            this,
            projectId = projectItem.getProject().commission.id,
            showBillPayDialogAfterPageLoaded = showBillPayDialogAfterPageLoaded,
            autoSendInvitationAfterPageLoaded = autoSendInvitationAfterPageLoaded,
        )
    }

    // Reloads the list once a review has been submitted
    private class ReviewResultCallback(
        private val activity: PublishedProjectListActivity,
    ) : OrderReviewNavigator.ReviewEditingActivityBase() {
        /**
         * Reloads only when the result carries true; a null result or false leaves the list as it
         * is.
         */
        override fun onResult(result: BooleanResult?) {
            if (result?.value == true) {
                activity.viewModel.refreshPage()
            }
        }
    }

    private class FilterResultCallback(private val activity: PublishedProjectListActivity) :
        ProjectsFilterActivity.FilterResultContract() {
        override fun onResult(result: ProjectsFilterActivity.FilterResults?) {
            // A null result means the filter page returned no selection, so neither the filter
            // state nor the list changes.
            val result = result ?: return
            // filterState is set just before the filter page is launched; if the field is null the
            // update is skipped, but the reload below still runs.
            activity.filterState?.updateSelectedData(result.selectedData)
            activity.viewModel.refreshPage()
        }
    }
}
