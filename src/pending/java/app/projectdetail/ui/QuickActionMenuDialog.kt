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
import app.category.ListPage
import app.customerservice.customerServiceIssueActionItem
import common.CommonStrings
import app.dialog.basicAlertDialog
import app.dialog.contentActionItem
import app.dialog.gridDialog
import app.dialog.manualCustomerServiceActionItem
import app.feedback.FeedbackDialogStrings
import app.nav.ActivityNavigator
import app.projectdetail.res.ProjectDetailDrawables
import app.projectdetail.res.ProjectDetailStrings
import app.projectdetail.vm.CommonProjectDetailViewModel
import app.res2.DrawableRes
import app.route.FeedbackNavigator
import app.route.QiYuApiProvider
import app.theme.AppTheme
import app.tracking.EventTracker
import com.netease.huajia.project_detail.model.ProjectDetailPayload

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
    val onDismiss = { commonViewModel.setQuickActionMenuVisible(false) }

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
        // The list is rebuilt only when one of the remember keys changes; passing new lambda
        // instances on each recomposition rebuilds it every time. Order here is the order shown in
        // the grid: edit, feedback, pause or resume, then the two customer service items.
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

    // chunked(4) splits the items into groups of at most four, so five items give groups of 4 and
    // 1; the last group may be short.
    gridDialog(
        visible = commonViewModel.isQuickActionMenuVisible(),
        onDismissRequest = onDismiss,
        columns = actionItems.value.chunked(4),
        title = "",
    )
    // 确认弹窗
    if (commonViewModel.isFeedbackDialogVisible()) {
        basicAlertDialog(
            title = stringResource(FeedbackDialogStrings.title),
            onDismissRequest = { commonViewModel.setFeedbackDialogVisible(false) },
            confirmText = stringResource(FeedbackDialogStrings.confirm),
            onConfirm = {
                FeedbackNavigator.open(context)
                commonViewModel.setFeedbackDialogVisible(false)
                onDismiss()
            },
            cancelText = stringResource(CommonStrings.cancel),
            onCancel = { commonViewModel.setFeedbackDialogVisible(false) },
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

private fun openCustomerService(context: Context) {
    EventTracker.logCuserviceOnlineClick(context, ListPage.PROJECT_ORDER_DETAIL)
    // When no chat intent is returned nothing is started, so the click only logs the tracking
    // event.
    QiYuApiProvider.getQiYuApi().createChatIntent(context)?.let {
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
    EventTracker.logCuserviceIssueClick(context, ListPage.PROJECT_ORDER_DETAIL)
    // The tracking event is logged before routing, so it is recorded even if routing does nothing.
    viewModel.routeToFeedback(true, reviewReportPayload)
}

@Composable
private fun buildPrimaryItem(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    contentActionItem(
        icon = painterResource(DrawableRes.editIcon),
        title = stringResource(ProjectDetailStrings.edit),
        modifier = modifier,
        color = AppTheme.colors.contentColor,
        onClick = onClick,
    )
}

@Composable
private fun buildSecondaryItem(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    contentActionItem(
        icon = painterResource(DrawableRes.feedbackIcon),
        title = stringResource(ProjectDetailStrings.feedback),
        modifier = modifier,
        color = AppTheme.colors.contentColor,
        onClick = onClick,
    )
}

@Composable
private fun buildToggleItem(
    isPause: Boolean,
    onPauseOrResumeClick: (Boolean) -> Unit,
    modifier: Modifier,
) {
    contentActionItem(
        icon = painterResource(
            if (isPause) ProjectDetailDrawables.resumeIcon else ProjectDetailDrawables.pauseIcon
        ),
        title = stringResource(
            if (isPause) ProjectDetailStrings.resume else ProjectDetailStrings.pause
        ),
        modifier = modifier,
        color = AppTheme.colors.contentColor,
    ) {
        // The callback receives the target state: true when currently running (pause requested),
        // false when currently paused (resume requested).
        onPauseOrResumeClick(!isPause)
    }
}
