/*
 * Builds the order-detail quick-action menu and a feedback prompt from an OrderDetailViewModel.
 * The menu's visibility comes from uiState.topEndIconClicked, and each close path here goes
 * through hideMenu, which sets that flag to false. The grid holds a single row: a copy-order-id
 * item for paid, ongoing, finished, terminated or admin-closed orders only, then a consultation
 * item and a help item. The consultation and help click handlers log an event and navigate, but
 * they do not call onDismiss. The separate alert follows uiState.showState, and on confirm it
 * opens the feedback list and hides the menu.
 */
package app.order.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.material.MaterialTheme
import app.nav.ActivityNavigator
import app.category.ListPage
import app.dialog.BaseAlertDialog
import app.dialog.GridDialog
import app.dialog.ManualCustomerServiceActionItem
import app.dialog.ContentActionItem
import com.netease.huajia.R
import productorders.OrderStatus2 as OrderStatus
import app.order.detail.OrderDetailViewModel
import app.orders.buyerguide.TradeArbitrationActionItem
import com.netease.huajia.product_order_detail.model.OrderDetail
import app.route.FeedbackNavigator
import app.route.OrderNavigator2
import app.route.QiYuApiProvider
import app.tracking.EventTracker
import trade.order.OrderType

@Composable
fun QuickActionMenuDialog(viewModel: OrderDetailViewModel) {
    QuickActionMenuDialogHuajia(viewModel)
}

@Composable
private fun QuickActionMenuDialogHuajia(viewModel: OrderDetailViewModel) {
    val orderDetailState = viewModel.orderDetail.observeAsState()
    // Until the LiveData holds an order, nothing is composed, neither the menu nor the feedback
    // alert.
    val orderDetail = orderDetailState.value ?: return
    val context = LocalContext.current
    val menuVisible = viewModel.uiState.topEndIconClicked.value
    // Remembered per viewModel, so the grid and the copy item receive the same close lambda across
    // recompositions.
    val onDismiss = remember(viewModel) {
        { hideMenu(viewModel) }
    }

    // The first action is only offered for orders that have been paid
    val showSnapShotConfirm = remember(orderDetail.status) {
        // Keyed on status, so a new flag is built whenever the status changes; for example, a move
        // from any unlisted status to PAID turns the copy item on.
        mutableStateOf(
            when (orderDetail.status) {
                OrderStatus.PAID,
                OrderStatus.ONGOING,
                OrderStatus.FINISHED,
                OrderStatus.TERMINATED,
                OrderStatus.ADMIN_CLOSED -> true

                else -> false
            }
        )
    }

    // actionItems is a list of rows, and here there is one row with an empty title.
    GridDialog(
        show = menuVisible,
        setShouldShowToFalse = onDismiss,
        actionItems = listOf(listOfNotNull<@Composable RowScope.(Modifier) -> Unit>(
            if (isVisible(showSnapShotConfirm)) {
                {
                    CopyOrderIdItem(viewModel, context, onDismiss, it)
                }
            } else {
                // listOfNotNull drops this null, so the row for an order in any other status has
                // two items, consult and help, instead of three.
                null
            },
            {
                ConsultItem(context, orderDetail, it)
            },
            {
                HelpItem(context, it)
            },
        )),
        title = ""
    )

    // This alert's visibility is driven by uiState.showState, not by the menu flag, so the two can
    // be shown independently.
    BaseAlertDialog(
        shown = viewModel.uiState.showState,
        title = stringResource(R.string.feedback_dialog_title),
        confirmText = stringResource(R.string.feedback_dialog_action),
        onConfirm = {
            openAndDismiss(context, onDismiss)
        },
        cancelText = stringResource(R.string.cancel),
    )
}

private fun hideMenu(viewModel: OrderDetailViewModel) {
    viewModel.uiState.topEndIconClicked.value = false
}

private fun isVisible(showState: MutableState<Boolean>) = showState.value

@Composable
private fun CopyOrderIdItem(
    viewModel: OrderDetailViewModel,
    context: Context,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    // Clicking runs copyOrderId, which copies the order id to the clipboard.
    ContentActionItem(
        icon = painterResource(R.drawable.ic_copy),
        name = stringResource(R.string.copy_order_id),
        modifier = modifier,
        color = MaterialTheme.colors.onSurface,
        onItemClicked = {
            copyOrderId(context, viewModel, onDismiss)
        }
    )
}

private fun copyOrderId(
    context: Context,
    viewModel: OrderDetailViewModel,
    onDismiss: () -> Unit
) {
    // Reads the live value at click time; with no order or no id nothing is copied and the menu
    // stays open.
    viewModel.orderDetail.value?.id?.let {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the copy-order-id string, and the copied text is the id alone.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.copy_order_id), it))
        // The menu closes only after a copy has been made.
        onDismiss()
    }
}

@Composable
private fun ConsultItem(
    context: Context,
    orderDetail: OrderDetail,
    modifier: Modifier
) {
    TradeArbitrationActionItem(
        modifier = modifier,
        onClicked = { openConsultation(context, orderDetail) }
    )
}

private fun openConsultation(context: Context, orderDetail: OrderDetail) {
    // The click is logged under the product-order-detail page before any navigation.
    EventTracker.logCuserviceIssueClick(context, ListPage.PRODUCT_ORDER_DETAIL)
    // The order is passed twice: once as a summary for the feedback form on the question tab, and
    // once by id and PRODUCT_ORDER type to look up related feedback.
    FeedbackNavigator.openPreCheck(
        context = context,
        feedbackEditArgs = FeedbackNavigator.FeedbackEditArgs(
            feedbackTargetType = OrderType.PRODUCT_ORDER,
            productOrder = orderDetail.toSummary(),
            feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION
        ),

        relatedFeedbackQueryParams = FeedbackNavigator.RelatedFeedbackQueryParams(
            targetId = orderDetail.id,
            targetType = OrderType.PRODUCT_ORDER
        )
    )
}

@Composable
private fun HelpItem(
    context: Context,
    modifier: Modifier
) {
    ManualCustomerServiceActionItem(
        modifier = modifier,
        onClicked = { openHelpCenter(context) }
    )
}

private fun openHelpCenter(context: Context) {
    EventTracker.logCuserviceOnlineClick(context, ListPage.PRODUCT_ORDER_DETAIL)
    // If createIntent returns null, nothing is started and nothing is reported, although the click
    // has already been logged.
    QiYuApiProvider.getQiYuApi().createIntent(context)?.let {
        ActivityNavigator.startActivity(context, it)
    }
}

private fun openAndDismiss(
    context: Context,
    onDismiss: () -> Unit
) {
    FeedbackNavigator.openList(context)
    // This hides the quick-action menu, not the alert that called it.
    onDismiss()
}
