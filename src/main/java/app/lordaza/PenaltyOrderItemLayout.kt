/*
 * Renders one penalty order as a list row, picking the row composable from the order type: product
 * and Ovs product orders become a ProductOrderListItem, project orders a ProjectOrderListItem, and
 * every other type draws nothing. Both row kinds put PenaltyStatusText in their badge or top slot,
 * so the penalty state looks the same in either. Clicks go through routers with the Context read
 * at the top, opening order detail, project detail or the demander's user page.
 */
package app.lordaza

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import productorders.OrderStatusText
import app.pricebreakdown.ProductOrderListItem
import app.projects.ui.ProjectOrderListItem
import app.projects.ui.ReviewParams
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import app.strings.StatusStrings
import theme.ThemeTokens as AppTheme
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.order_penalty.model.PenaltyOrder
import com.netease.huajia.order_penalty.model.PenaltyOrder.CommissionOrder.Commission
import com.netease.huajia.route.UserDetailRouter
import compose.withAlpha
import order.state.ResolutionState as PenaltyStatus

@Composable
fun PenaltyOrderItemLayout(penaltyOrder: PenaltyOrder, onClick: (() -> Unit)? = null) {
    // Read once during composition so the click lambdas below, which run later outside
    // composition, can still hand a Context to the routers.
    val ctx = LocalContext.current
    when (penaltyOrder.orderType) {
        OrderTypeSealed.Product, OrderTypeSealed.OvsProduct -> {
            // Both product variants share one row; the Ovs one is highlighted and reads
            // ovsProductOrder, the other reads productOrder, and the !! throws if the field
            // matching the type is null.
            val isOvsOrder = penaltyOrder.orderType == OrderTypeSealed.OvsProduct
            val order =
                if (isOvsOrder) {
                    penaltyOrder.ovsProductOrder!!
                } else {
                    penaltyOrder.productOrder!!
                }
            // The row's user is the order's buyer; the !! turns a missing buyer into a crash
            // instead of an empty row.
            val seller = order.buyer!!
            val productThumbText = order.productOriginalSnapshot
            val productThumb = productThumbText
            // Built from the order status, the product snapshot and the expected finish time in
            // seconds.
            val statusText =
                OrderStatusText.getStatusText(
                    ctx, order.status, productThumb, order.expectedFinishTimeSeconds)
            val priceCents = order.resultPriceCents
            val stageInfo = order.currentStage

            ProductOrderListItem(
                isHighlighted = isOvsOrder,
                title = null,
                user = seller,
                product = productThumb,
                deliveryTimeText = statusText,
                deadline = null,
                countDowdMode = null,
                timeHint = null,
                amount = priceCents,
                showRemarkAndStar = false,
                deliveryStage = stageInfo,
                badge = {
                    PenaltyStatusText(paraPenaltyStatus = penaltyOrder.penaltyStatus)
                },
            ) {
                // An order without a status hands the click back to the caller, doing nothing when
                // onClick is null; any other status opens the order detail page by id.
                if (order.status == null) {
                    onClick?.invoke()
                } else {
                    OrderNavigator2.openOrderDetail(ctx, order.id)
                }
            }
        }
        OrderTypeSealed.Project -> {
            // Project rows require commissionOrder; its commission supplies the demander, name and
            // deadline, while the inner order supplies the budget and review status.
            val order = penaltyOrder.commissionOrder!!
            val project = order.commission

            ProjectOrderListItem(
                userInfo = project.demander,
                projectName = project.name,
                deadline = project.deadlineTsSecs,
                overTimeOrder = false,
                topContent = {
                    PenaltyStatusText(paraPenaltyStatus = penaltyOrder.penaltyStatus)
                },
                budgetPrice = order.order.expectedBudgetCents,
                reviewAction =
                    ReviewParams(
                        order.order.status,
                        null,
                        { onSelectionChanged(it) },
                    ),
                activities = null,
                onResponse = { openCommissionReceivedList(project, ctx) },
            ) {
                // Tapping the row opens the project detail by commission id; the response action
                // instead opens the demander's user page.
                openCommission(ctx, project)
            }
        }

        // Old projects, raw Value types and a missing type produce no row at all.
        OrderTypeSealed.OldProject -> {}
        is OrderTypeSealed.Value -> {}
        null -> {}
    }
}

/**
 * Opens the demander's profile, tagged as reached from the commission-received list.
 */
private fun openCommissionReceivedList(commission: Commission, context: Context) {
    val uid = commission.demander.uid
    UserDetailRouter.openUserDetail(
        context,
        UserDetailRouter.FromPage.COMMISSION_RECEIVED_LIST,
        uid = uid,
    )
}

private fun openCommission(context: Context, commission: Commission) {
    ProjectDetailRouter.openProjectDetailBasic(context, commission.id)
}

private fun onSelectionChanged(integer: Int?) {}

@Composable
private fun PenaltyStatusText(paraPenaltyStatus: PenaltyStatus?) {
    // A null status returns before any Text is emitted, so no badge is drawn.
    val penaltyStatus = paraPenaltyStatus ?: return
    val (penaltyStatusText, color) =
        when (penaltyStatus) {
            // Unresolved uses the alert primary colour; resolved uses onSurface dimmed to the
            // secondary alpha.
            PenaltyStatus.UNRESOLVED -> stringResource(
                StatusStrings.unresolved) to AppTheme.colors.alert.primary

            PenaltyStatus.RESOLVED ->
                stringResource(StatusStrings.resolved) to
                    MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary)
        }
    Text(text = penaltyStatusText, color = color, style = AppTheme.text.label)
}
