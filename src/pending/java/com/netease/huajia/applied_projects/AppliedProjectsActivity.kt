/*
 * Shows the projects the user has applied to as a one-column paged grid, fed by the view model's
 * paging flow. Each item's callbacks open the project detail or the publisher's profile, start the
 * apply flow, or cancel the application; a cancellation refreshes the list when it succeeds. A
 * separate composable turns the view model's events into snackbars and reflects its state holders
 * for loading, a cancel dialog and a real-name dialog. The activity-scoped view model is the
 * shared state: both composables read it, and the apply path writes its real-name flag to bring up
 * that dialog.
 */
package com.netease.huajia.applied_projects

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import appliedprojects.AppliedProjectsEvent
import appliedprojects.AppliedProjectsViewModel
import app.ui.base.BaseActivity
import business.BusinessPublishType
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.ui.projects.detail.ProjectDetailActivity
import dialog.ConfirmDialog
import dialog.LoadingIndicator
import dialog.PagingErrorDialog
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import project.ProjectType
import projectitem.ProjectItem
import realname.RealNameRouter
import router.ApplyRouter
import app.theme.AppTheme
import toast.showTipsToast
import topbar.NavIconButton
import topbar.NavIconType
import widget.EmptyView
import widget.MaterialPage
import widget.PagingGridLayout

class AppliedProjectsActivity : BaseActivity() {
    /**
     * The viewModels delegate creates the view model lazily and keeps it across configuration
     * changes, so the page and the events block always use the same instance.
     */
    private val viewModel by viewModels<AppliedProjectsViewModel>()

    @Composable
    private fun AppliedProjectsPage() {
        // The collected items object is captured by the cancel callbacks, which call its refresh
        // so the list reloads after a cancellation succeeds.
        val items = viewModel.pages.collectAsLazyPagingItems()
        val state = rememberLazyGridState()
        PagingGridLayout(
            items = items,
            columns = 1,
            state = state,
            empty = { EmptyPage() }
        ) { _, data ->
            ProjectItem(
                data = data,
                onOpen = {
                    if (data.isClosed) {
                        // A closed project only gets a toast, and the early return skips opening
                        // the detail screen.
                        this@AppliedProjectsActivity.showTipsToast(this@AppliedProjectsActivity.getString(R.string.project_closed_tip))
                        return@ProjectItem
                    }
                    ProjectDetailActivity.start(this@AppliedProjectsActivity, data.id)
                },
                onUserDetail = {
                    UserDetailRouter.navigate(
                        context = this@AppliedProjectsActivity,
                        role = UserDetailRouter.Role.OTHER,
                        otherUserId = data.publisherId,
                        entrance = UserDetailRouter.Entrance.WORK
                    )
                },
                onApply = {
                    uiScope.launch {
                        // Personal projects require a verified account before applying
                        if (data.projectType == ProjectType.PERSONAL || data.publishType == BusinessPublishType.PERSONAL) {
                            // A null result from the check ends the coroutine quietly, with no
                            // navigation and no dialog.
                            val isRealName = this@AppliedProjectsActivity.viewModel.checkRealName() ?: return@launch
                            if (!isRealName) {
                                // UIEventsBlock passes this same state holder to
                                // PagingErrorDialog, so setting it here is what shows the
                                // real-name prompt.
                                this@AppliedProjectsActivity.viewModel.showRealNameDialog.value = true
                                return@launch
                            }
                        }
                        // This is reached for non-personal projects, or after a personal one
                        // passes the real-name check. A null isBidding becomes false through the
                        // equality test.
                        ApplyRouter.navigate(
                            context = this@AppliedProjectsActivity,
                            args = ApplyRouter.ApplyArgs(
                                projectID = data.id,
                                projectType = data.projectType,
                                publishType = data.publishType,
                                projectName = data.name,
                                labels = data.labels,
                                projectRequirements = data.requirements,
                                budget = data.budget,
                                isNegotiable = data.isNegotiable,
                                strategy = data.strategy,
                                deadline = data.deadline,
                                createTime = data.createTime,
                                isBidding = data.isBidding == true,
                                needStrategy = true
                            )
                        )
                    }

                },
                onCancel = {
                    cancelApplied(data.id) { items.refresh() }
                },
                onCancelConfirm = {
                    ConfirmDialog(
                        msg = getString(R.string.cancel_apply_confirm_message, data.name),
                        title = "",
                        confirmText = getString(R.string.cancel_apply_confirm),
                        onConfirm = {
                            cancelApplied(data.id) { items.refresh() }
                        }
                    ).show(supportFragmentManager)
                }
            )
        }
    }

    @Composable
    private fun EmptyPage() {
        // PagingGridLayout shows this through its empty slot when the paged list has no items.
        EmptyView(
            text = stringResource(R.string.applied_projects_empty),
            modifier = Modifier.fillMaxSize(),
            image = painterResource(R.drawable.applied_projects_empty)
        )
    }

    @Composable
    private fun UIEventsBlock(scaffoldState: ScaffoldState) {
        // The effect is keyed on the snackbar host, so collection starts once and restarts only if
        // that host changes. filterIsInstance drops any event that is not an AppliedProjectsEvent.
        LaunchedEffect(scaffoldState.snackbarHostState) {
            viewModel.events.filterIsInstance<AppliedProjectsEvent>().collect {
                scaffoldState.snackbarHostState.showSnackbar(it.message)
            }
        }
        // Reading these values during composition subscribes the block to them, so it recomposes
        // whenever the view model changes loading or cancel-dialog state.
        val showLoading = viewModel.showLoading.value
        val showCancelDialog = viewModel.showCancelDialog.value
        val cancelDialogMessage = viewModel.cancelDialogMessage.value
        // The dialog is shown from composition whenever the flag is true. Its onCancel clears the
        // flag so that later recompositions stop requesting it.
        if (showCancelDialog) {
            ConfirmDialog(
                msg = cancelDialogMessage,
                title = getString(R.string.cancel_dialog_title),
                confirmText = getString(R.string.cancel_dialog_confirm),
                onCancel = {
                    viewModel.showCancelDialog.value = false
                },
                cancelable = false
            ).show(supportFragmentManager)
        }
        // This dialog receives the flag holder itself rather than its current value, and
        // confirming routes to real-name verification.
        PagingErrorDialog(
            showErrorState = viewModel.showRealNameDialog,
            title = getString(R.string.real_name_dialog_title),
            text = getString(R.string.real_name_dialog_message),
            confirmText = getString(R.string.real_name_dialog_confirm),
            onConfirm = {
                RealNameRouter.route(this@AppliedProjectsActivity)
            }
        )
        LoadingIndicator(isVisible = showLoading)
    }

    /**
     * Both the direct cancel and the confirm dialog use this helper; the success callback is
     * passed on to the view model, and the callers use it to refresh the list.
     */
    private fun cancelApplied(requestId: String, onSuccess: () -> Unit) {
        uiScope.launch {
            viewModel.cancelApply(requestId, onSuccess)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val scaffoldState = rememberScaffoldState()
                // MaterialPage and UIEventsBlock share one remembered scaffoldState, so the
                // snackbars raised by events appear in this page's snackbar host.
                MaterialPage(
                    scaffoldState = scaffoldState,
                    topBar = {
                        NavIconButton(
                            title = stringResource(R.string.applied_projects_title),
                            navIcon = NavIconType.BACK,
                            onClick = { onBackPressed() },
                            elevation = 0.dp
                        )
                    }
                ) {
                    AppliedProjectsPage()
                }
                // The events block sits beside the page inside the theme, so its dialogs, loading
                // indicator and event collection stay active for as long as the screen content is
                // shown.
                UIEventsBlock(scaffoldState)
            }
        }
    }
}
