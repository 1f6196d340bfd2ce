/*
 * Renders the action row under an order list item: an optional caption on the left and a
 * horizontally scrollable group of small buttons on the right. The order's status picks the
 * buttons, and for confirmed orders the review status does. Each button is a private composable
 * that pairs a string resource with one of the callbacks passed in. Pay, confirm delivery and
 * create review use the filled style, and the other buttons use the grey style.
 */
package orders.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonXS as appButtonXs
import app.button2.AppButtonXSGrey as appSecondaryButtonXs
import app.order3.ReviewStatus
import app.theme.AppTheme
import com.netease.huajia.physical_base.model.OrderStatus
import compose.withAlpha
import app.button.ActionButtonType

@Composable
fun orderListActionBottomBar(
    text: String?,
    status: OrderStatus,
    reviewStatus: ReviewStatus?,
    onCancelOrderClicked: () -> Unit,
    onModifyAddressClicked: () -> Unit,
    onRefundClicked: () -> Unit,
    onViewTraceClicked: () -> Unit,
    confirmDeliveryClicked: () -> Unit,
    payClicked: () -> Unit,
    onViewReviewClicked: () -> Unit,
    onCreateViewClicked: () -> Unit,
) {
    // Top padding is only applied once the bar has a non-zero height
    val showPadding = remember {
        // Starts false, so the first frame has no top padding; the padding appears only after
        // layout reports a height and the state change triggers recomposition.
        mutableStateOf(false)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = if (showPadding.value) 16.dp else 0.dp)
            .onSizeChanged {
                // onSizeChanged sits after padding in the chain, so it sees the content height
                // without the padding, and adding the 16dp does not feed back into this value.
                // When there is no caption and no buttons, the height is 0, so the padding stays
                // 0dp.
                showPadding.value = it.height > 0
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (text != null) {
            // weight(1f) lets the caption take the leftover width and pushes the button group to
            // the end. When text is null, SpaceBetween has one child and places the buttons at the
            // start.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
        // Scrolling lets the buttons keep their full width when several of them plus the caption
        // don't fit, instead of squeezing them.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            when (status) {
                // Buttons appear left to right in call order, so an unpaid order shows cancel,
                // modify address, then pay.
                OrderStatus.Init -> {
                    cancelOrderButton(onCancelOrderClicked)
                    modifyAddressButton(onModifyAddressClicked)
                    payButton(payClicked)
                }

                OrderStatus.Accept, OrderStatus.Payed -> {
                    modifyAddressButton(onModifyAddressClicked)
                }

                OrderStatus.InProduction -> {
                    modifyAddressButton(onModifyAddressClicked)
                }

                // Signed offers both tracking and confirming delivery; the two delivered states
                // below offer only tracking.
                OrderStatus.Signed -> {
                    viewTraceButton(onViewTraceClicked)
                    confirmDeliveryButton(confirmDeliveryClicked)
                }

                OrderStatus.Delivered, OrderStatus.DeliveredFailed -> {
                    viewTraceButton(onViewTraceClicked)
                }

                OrderStatus.UserConfirm, OrderStatus.AutoConfirm -> {
                    // For confirmed orders, the review status picks a single button: create when
                    // waiting, view when reviewed, and none when it is unknown.
                    when (reviewStatus) {
                        null -> {}
                        ReviewStatus.WAIT_TO_REVIEW -> {
                            createReviewButton(onCreateViewClicked)
                        }

                        ReviewStatus.REVIEWED -> {
                            viewReviewButton(onViewReviewClicked)
                        }
                    }
                }

                // Each of these statuses renders an empty button group; with no caption, that
                // collapses the bar to zero height.
                OrderStatus.WaitForDelivery,
                OrderStatus.ProductionClose,
                OrderStatus.PayCancel,
                OrderStatus.PayExpire,
                OrderStatus.SupplierAbort,
                OrderStatus.AdminAbort,
                is OrderStatus.Others,
                OrderStatus.AcceptClose,
                OrderStatus.ClosingAccept,
                OrderStatus.ClosingOrder,
                OrderStatus.ClosingProduction,
                OrderStatus.Null -> {}
            }
        }
    }
}

/**
 * Grey secondary button that opens shipment tracking, shown for signed and delivered orders.
 */
@Composable
private fun viewTraceButton(onClick: () -> Unit) {
    appSecondaryButtonXs(
        text = stringResource(ActionButtonType.viewTrace),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}

/**
 * Grey button shown only for unpaid orders.
 */
@Composable
private fun cancelOrderButton(onClick: () -> Unit) {
    appSecondaryButtonXs(
        text = stringResource(ActionButtonType.cancelOrder),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}

/**
 * Filled primary button, used only when the order is signed.
 */
@Composable
private fun confirmDeliveryButton(onClick: () -> Unit) {
    appButtonXs(
        text = stringResource(ActionButtonType.confirmDelivery),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}

/**
 * Filled button shown for confirmed orders that are waiting for a review.
 */
@Composable
private fun createReviewButton(onClick: () -> Unit) {
    appButtonXs(
        text = stringResource(ActionButtonType.createReview),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}

/**
 * Grey button offered for every status from unpaid through in production.
 */
@Composable
private fun modifyAddressButton(onClick: () -> Unit) {
    appSecondaryButtonXs(
        text = stringResource(ActionButtonType.modifyAddress),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}

/**
 * Filled button, the last action for unpaid orders.
 */
@Composable
private fun payButton(onClick: () -> Unit) {
    appButtonXs(
        text = stringResource(ActionButtonType.pay),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}

/**
 * Grey counterpart to createReviewButton, shown once the review status is reviewed.
 */
@Composable
private fun viewReviewButton(onClick: () -> Unit) {
    appSecondaryButtonXs(
        text = stringResource(ActionButtonType.viewReview),
        placeholder = "\u5360\u4f4d\u5360\u4f4d",
        onClick = onClick
    )
}
