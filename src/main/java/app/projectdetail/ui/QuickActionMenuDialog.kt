/*
 * Builds the project detail quick action grid and a follow-up dialog that offers to open the
 * feedback list. Edit, feedback and pause/resume items are added only when their flags allow, and
 * the issue report and online customer service items always follow. The list is split into rows of
 * four for the grid. Both pop-ups are driven by CommonProjectDetailViewModel: menuVisible shows
 * the grid and the routing flag shows the confirm dialog.
 */
package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.material.MaterialTheme
import app.category.ListPage
import app.orders.buyerguide.TradeArbitrationActionItem as customerServiceIssueActionItem
import dialog.BasicAlertDialog as basicAlertDialog
import app.dialog.ContentActionItem as contentActionItem
import app.dialog.GridDialog as gridDialog
import app.dialog.ManualCustomerServiceActionItem as manualCustomerServiceActionItem
import app.nav.ActivityNavigator
import app.projectdetail.res.ProjectDetailStrings
import app.projectdetail.vm.CommonProjectDetailViewModel
import app.route.FeedbackNavigator
import app.route.QiYuApiProvider
import app.tracking.EventTracker
import com.netease.huajia.R
import com.netease.huajia.project_detail.model.ProjectDetailPayload

/**
 * The caller decides which optional items appear and handles their clicks. The issue report and
 * customer service items are wired here.
 */
@Composable
fun showQuickActionMenu(
    projectDetail: ProjectDetailPayload,
    showFeedback: Boolean = false,
    onFeedbackClick: () -> Unit = {},
    showPauseOrResume: Boolean = false,
    isPause: Boolean? = null,
    onPauseOrResumeClick: (Boolean) -> Unit = {},
    showEdit: Boolean = false,
    onEditClick: () -> Unit = {},
    commonViewModel: CommonProjectDetailViewModel,
) {
    val context = LocalContext.current
    // Shared by the grid's own dismiss and the confirm dialog, so confirming also closes the grid.
    val onDismiss = { commonViewModel.setMenuVisible(false) }

    // 操作项列表，弹窗中按每行 4 项分组显示
    val actionItems = remember(
        projectDetail,
        showFeedback,
        onFeedbackClick,
        showPauseOrResume,
        isPause,
        onPauseOrResumeClick,
        showEdit,
        onEditClick,
    ) {
        // Rebuilt only when one of the keys above changes. For example, showEdit true,
        // showFeedback false, showPauseOrResume true and isPause null gives edit, issue report and
        // contact. The toggle is dropped because it needs a known pause state.
        mutableStateOf(
            listOfNotNull<@Composable RowScope.(Modifier) -> Unit>(
                if (showEdit) {
                    { modifier -> buildPrimaryItem(modifier, onEditClick) }
                } else null,
                if (showFeedback) {
                    { modifier -> buildSecondaryItem(modifier, onFeedbackClick) }
                } else null,
                if (showPauseOrResume && isPause != null) {
                    { modifier -> buildToggleItem(isPause, onPauseOrResumeClick, modifier) }
                } else null,
                { modifier -> buildDetailItem(context, commonViewModel, projectDetail, modifier) },
                { modifier -> buildContactItem(context, modifier) },
            )
        )
    }

    // chunked(4) turns five items into rows of four and one, and three items into a single row.
    gridDialog(
        show = commonViewModel.menuVisible.value,
        setShouldShowToFalse = onDismiss,
        actionItems = actionItems.value.chunked(4),
        title = "",
    )
    // 确认弹窗
    if (commonViewModel.routing) {
        // Dismiss and cancel only clear the routing flag. Confirm also opens the feedback list,
        // clears the flag and hides the grid.
        basicAlertDialog(
            title = stringResource(R.string.feedback_dialog_title),
            onDismissRequest = { commonViewModel.routing = false },
            confirmText = stringResource(R.string.feedback_dialog_action),
            onConfirm = {
                FeedbackNavigator.openList(context)
                commonViewModel.routing = false
                onDismiss()
            },
            cancelText = stringResource(R.string.cancel),
            onCancel = { commonViewModel.routing = false },
        )
    }
}

@Composable
private fun buildContactItem(
    context: Context,
    modifier: Modifier,
) {
    manualCustomerServiceActionItem(modifier) {
        openCustomerService(context)
    }
}

/**
 * Logs the click first. If createIntent returns null, nothing is opened.
 */
private fun openCustomerService(context: Context) {
    EventTracker.logCuserviceOnlineClick(context, ListPage.PROJECT_ORDER_DETAIL)
    QiYuApiProvider.getQiYuApi().createIntent(context)?.let {
        ActivityNavigator.startActivity(context, it)
    }
}

@Composable
private fun buildDetailItem(
    context: Context,
    viewModel: CommonProjectDetailViewModel,
    reviewReportPayload: ProjectDetailPayload,
    modifier: Modifier,
) {
    customerServiceIssueActionItem(modifier) {
        openOrderDetail(context, viewModel, reviewReportPayload)
    }
}

private fun openOrderDetail(
    context: Context,
    viewModel: CommonProjectDetailViewModel,
    reviewReportPayload: ProjectDetailPayload,
) {
    // Passes true and the payload to the view model, which handles the routing.
    EventTracker.logCuserviceIssueClick(context, ListPage.PROJECT_ORDER_DETAIL)
    viewModel.routeToFeedback(true, reviewReportPayload)
}

/**
 * Edit item: shows the feedback icon with the edit label and forwards clicks unchanged.
 */
@Composable
private fun buildPrimaryItem(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    contentActionItem(
        icon = painterResource(R.drawable.icon_feedback),
        name = stringResource(ProjectDetailStrings.edit),
        modifier = modifier,
        color = MaterialTheme.colors.onSurface,
        onItemClicked = onClick,
    )
}

/**
 * Feedback item: shows the message icon with the feedback label and forwards clicks unchanged.
 */
@Composable
private fun buildSecondaryItem(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    contentActionItem(
        icon = painterResource(R.drawable.icon_feedback_message),
        name = stringResource(ProjectDetailStrings.feedback),
        modifier = modifier,
        color = MaterialTheme.colors.onSurface,
        onItemClicked = onClick,
    )
}

@Composable
private fun buildToggleItem(
    isPause: Boolean,
    onPauseOrResumeClick: (Boolean) -> Unit,
    modifier: Modifier,
) {
    // The icon and label show the action a tap performs rather than the current state. With
    // isPause true it shows the play icon and the resume label, and the tap passes false.
    contentActionItem(
        icon = painterResource(
            if (isPause) R.drawable.ic_replay_play else R.drawable.ic_replay_pause
        ),
        name = stringResource(
            if (isPause) ProjectDetailStrings.resume else ProjectDetailStrings.pause
        ),
        modifier = modifier,
        color = MaterialTheme.colors.onSurface,
    ) {
        // Hands the caller the requested new pause state, the inverse of the current one.
        onPauseOrResumeClick(!isPause)
    }
}
