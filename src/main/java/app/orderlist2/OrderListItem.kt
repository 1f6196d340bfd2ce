/*
 * Renders one order-list row, with a buyer variant and a seller variant. Each reads an Order and
 * works out a status color, a status text, an overdue warning and an optional bottom action area.
 * It then hands all of them to ProductOrderListItem, which draws the row. The buyer variant builds
 * its action area inline: a pay button for new orders and review actions for finished ones. The
 * seller variant gets its action area from getSellerOperationLayout, which also places a tip
 * supplied with the order. Two small private helpers each draw one ellipsized caption line inside
 * those areas.
 */
package app.orderlist2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.products.model.ProductType
import app.pricebreakdown.ProductOrderListItem
import app.button2.AppButtonMedium
import app.button2.AppHollowButton
import color.ColorParser
import com.netease.huajia.R as OrderListR
import productorders.OrderStatus2
import productorders.OrderStatusText
import com.netease.huajia.R as OrderStatusR
import app.theme.AppTheme
import ui.review.ReviewOrderButton

/**
 * Buyer-side row. onPayClicked is wired only on NEW orders, and the two review callbacks only on
 * FINISHED orders that carry a review status. onSellerClicked goes to the premium service item,
 * and onItemClick fires for a tap on the whole row.
 */
@Composable
fun BuyerOrderListItem(
    order: Order,
    onPayClicked: () -> Unit,
    onSeeReviewDetailClicked: () -> Unit,
    onReviewOrderClicked: (reviewType: Int) -> Unit,
    selectionMode: Boolean = false,
    onSelectionChanged: ((String) -> Unit)? = null,
    quantity: Int = 1,
    onSellerClicked: () -> Unit = {},
    onItemClick: () -> Unit,
) {
    val context = LocalContext.current
    val itemDescState = order.statusDescState
    // Closed orders show the status in a dimmed color
    val statusColor = when (order.status) {
        null,
        OrderStatus2.PAY_TIMEOUT,
        OrderStatus2.TERMINATED,
        OrderStatus2.BUYER_CANCELLED,
        OrderStatus2.PAY_CANCELLED,
        OrderStatus2.SELLER_REFUSED,
        OrderStatus2.ADMIN_CLOSED -> MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)

        OrderStatus2.NEW,
        OrderStatus2.ONGOING,
        OrderStatus2.PAID,
        OrderStatus2.FINISHED,
        OrderStatus2.WAIT_SELLER_PRICE,
        OrderStatus2.WAIT_BUYER_CONFIRM_PRICE -> MaterialTheme.colorScheme.primary
    }
    // The order must carry a seller; the !! throws NullPointerException otherwise.
    val user = order.seller!!
    val productInfo = order.productOriginalSnapshot
    val countdownDesc = order.countdownDesc
    val countdownMode = order.countdownStatus
    val resultPriceCents = order.resultPriceCents
    // The offer price and the inquiry finish time go through safe calls, so an order without an
    // offer or inquiry passes null for those arguments.
    val orderStatusText = OrderStatusText.getStatusText(
        context,
        order.status,
        order.productOriginalSnapshot,
        order.expectedFinishTimeSeconds,
        order.offer?.priceCents,
        order.inquiry?.expectedFinishTimeSeconds
    )
    // The seller flag is checked first, so when both flags are true only the seller-overdue
    // message shows; a null flag counts as false because of the == true comparison.
    val remainingTimeDescState = when {
        order.hasSellerExceededDeadline == true -> stringResource(OrderStatusR.string.seller_exceeded_deadline)
        order.hasBuyerExceededDeadline == true -> stringResource(OrderStatusR.string.buyer_exceeded_deadline)
        else -> null
    }
    val currentStage = order.currentStage
    val premiumService = order.previewService
    // Only NEW orders, and FINISHED orders with a review status, get an action area; null means
    // ProductOrderListItem shows no bottom content.
    val bottomContent: (@Composable ColumnScope.() -> Unit)? = when (order.status) {
        OrderStatus2.NEW -> {
            {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Only auction products show a countdown beside the pay button; every other
                    // product type, including any ProductType.Value, adds nothing.
                    when (order.productOriginalSnapshot.type) {
                        ProductType.Auction -> AuctionProductCountdown(order.auctionCountdownDesc)
                        ProductType.Finished,
                        ProductType.General,
                        ProductType.Roll,
                        ProductType.SevenDays,
                        ProductType.TwentyFourHours,
                        is ProductType.Value -> {}
                    }
                    // The weighted Box takes the row's remaining width, so the pay button aligned
                    // CenterEnd stays at the right edge whether or not a countdown is shown.
                    Box(modifier = Modifier.weight(1f)) {
                        AppButtonMedium(
                            stringResource(OrderListR.string.pay),
                            Modifier.padding(vertical = 8.dp, horizontal = 0.dp).align(Alignment.CenterEnd),
                            placeholder = "\u56db\u5b57\u5360\u4f4d",
                            onClick = onPayClicked,
                        )
                    }
                }
            }
        }

        // The null check runs while the lambda is being chosen, so an order without a review
        // status gets no action area at all; inside the lambda, !! reads the same property again.
        OrderStatus2.FINISHED -> if (order.orderReviewStatus != null) {
            {
                // isSeller = false asks whether the buyer has reviewed: if so, a link to the
                // existing review; otherwise a full-width review button.
                if (order.orderReviewStatus!!.isReviewedBy(isSeller = false)) {
                    AppHollowButton(
                        text = stringResource(OrderListR.string.see_review_detail),
                        modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp).align(Alignment.End),
                        onClick = { onSeeReviewDetailClicked() },
                    )
                } else {
                    ReviewOrderButton(
                        onReviewOrderClicked,
                        "\u56db\u5b57\u5360\u4f4d",
                        Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 8.dp)
                    )
                }
            }
        } else null

        else -> null
    }
    // The literals false, false, null, false sit in the positions where SellerOrderListItem passes
    // isSimpleMode, showRemark, label and selected. The buyer row is therefore never simple, shows
    // no remark, has no label and is never selected.
    ProductOrderListItem(
        false,
        itemDescState,
        user,
        productInfo,
        orderStatusText,
        countdownMode,
        countdownDesc,
        resultPriceCents,
        false,
        null,
        false,
        currentStage,
        premiumService,
        titleColor = statusColor,
        deadlineTimeText = remainingTimeDescState,
        bottomActionContent = bottomContent,
        premiumServiceItemOnClick = onSellerClicked,
        userInfoItemOnClick = onSelectionChanged,
        onItemClicked = { onItemClick() },
    )
}

/**
 * Seller-side row. isSimpleMode hides the remark and hides the price while the seller still has to
 * quote. onRemarkClicked and onModifyPriceClicked are forwarded as subAction1 and subAction2.
 */
@Composable
fun SellerOrderListItem(
    isSimpleMode: Boolean,
    order: Order,
    selected: Boolean,
    label: String?,
    onAcceptOrderClicked: () -> Unit,
    onSeeReviewDetailClicked: () -> Unit,
    onReviewOrderClicked: (reviewType: Int) -> Unit,
    selectionMode: Boolean = false,
    onSelectionChanged: ((String) -> Unit)? = null,
    onModifyPriceClicked: () -> Unit = {},
    onRemarkClicked: () -> Unit = {},
    onBuyerClicked: () -> Unit = {},
    onItemClick: () -> Unit,
) {
    val context = LocalContext.current
    val statusDesc = order.statusDescState
    // Closed orders show the status in a dimmed color
    val statusColor = when (order.status) {
        null,
        OrderStatus2.PAY_TIMEOUT,
        OrderStatus2.TERMINATED,
        OrderStatus2.BUYER_CANCELLED,
        OrderStatus2.PAY_CANCELLED,
        OrderStatus2.SELLER_REFUSED,
        OrderStatus2.ADMIN_CLOSED -> MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)

        OrderStatus2.NEW,
        OrderStatus2.ONGOING,
        OrderStatus2.PAID,
        OrderStatus2.FINISHED,
        OrderStatus2.WAIT_SELLER_PRICE,
        OrderStatus2.WAIT_BUYER_CONFIRM_PRICE -> MaterialTheme.colorScheme.primary
    }
    // The order must carry a buyer; the !! throws NullPointerException otherwise.
    val user = order.buyer!!
    val productInfo = order.productOriginalSnapshot
    val orderStatusText = OrderStatusText.getStatusText(
        context,
        order.status,
        order.productOriginalSnapshot,
        order.expectedFinishTimeSeconds,
        order.offer?.priceCents,
        order.inquiry?.expectedFinishTimeSeconds
    )
    val countdownDesc = order.countdownDesc
    val countdownMode = order.countdownStatus
    // For example, a WAIT_SELLER_PRICE order in simple mode passes null, while the same order in
    // full mode, or a PAID order in simple mode, passes order.resultPriceCents.
    val resultPriceCents = if (order.status == OrderStatus2.WAIT_SELLER_PRICE && isSimpleMode) {
        null
    } else {
        order.resultPriceCents
    }
    // Unlike the buyer row, only the seller-overdue flag is shown here; a buyer-overdue flag is
    // ignored.
    val remainingTimeDescState = if (order.hasSellerExceededDeadline == true) {
        stringResource(OrderStatusR.string.seller_exceeded_deadline)
    } else {
        null
    }
    // A remark shows only in full mode and only when the order has one; a non-null empty remark
    // still counts.
    val showRemark = !isSimpleMode && order.remark != null
    val currentStage = order.currentStage
    val premiumService = order.previewService
    // While the seller must quote, the buyer's expected price from the inquiry is shown; it is
    // null for any other status or when there is no inquiry.
    val inquiryPrice = if (order.status == OrderStatus2.WAIT_SELLER_PRICE) {
        order.inquiry?.expectedPriceCents
    } else {
        null
    }
    // Rebuilt on every recomposition; a null result means no action area.
    val bottomContent = getSellerOperationLayout(
        order, onAcceptOrderClicked, onSeeReviewDetailClicked, onReviewOrderClicked
    )
    // statusColor is passed positionally right after inquiryPrice, so reordering these arguments
    // would change which parameter receives the color.
    ProductOrderListItem(
        isSimpleMode,
        statusDesc,
        user,
        productInfo,
        orderStatusText,
        countdownMode,
        countdownDesc,
        resultPriceCents,
        showRemark,
        label,
        selected,
        currentStage,
        premiumService,
        inquiryPrice,
        statusColor,
        deadlineTimeText = remainingTimeDescState,
        bottomActionContent = bottomContent,
        premiumServiceItemOnClick = onBuyerClicked,
        userInfoItemOnClick = onSelectionChanged,
        subAction1 = onRemarkClicked,
        subAction2 = onModifyPriceClicked,
        onItemClicked = { onItemClick() },
    )
}

/**
 * Not composable itself: it decides up front whether an action area exists, and returns either a
 * ColumnScope lambda to compose later or null. For example, PAID without a tip gives a lambda with
 * only the accept button. NEW with a tip gives the tip alone. NEW without a tip gives null.
 */
private fun getSellerOperationLayout(
    order: Order,
    onAcceptOrderClicked: () -> Unit,
    onSeeReviewDetailClicked: () -> Unit,
    onReviewOrderClicked: (reviewType: Int) -> Unit,
): (@Composable ColumnScope.() -> Unit)? {
    val tip = order.bottomTipForSeller
    // Only paid and finished orders have operations; others show just the tip, if any
    when (order.status) {
        null,
        OrderStatus2.NEW,
        OrderStatus2.ONGOING,
        OrderStatus2.WAIT_SELLER_PRICE,
        OrderStatus2.WAIT_BUYER_CONFIRM_PRICE,
        OrderStatus2.PAY_TIMEOUT,
        OrderStatus2.TERMINATED,
        OrderStatus2.BUYER_CANCELLED,
        OrderStatus2.PAY_CANCELLED,
        OrderStatus2.SELLER_REFUSED,
        OrderStatus2.ADMIN_CLOSED -> if (tip == null) return null

        OrderStatus2.PAID,
        OrderStatus2.FINISHED -> {}
    }
    return {
        // align(Alignment.End) comes from the ColumnScope receiver and pushes the row to the right
        // edge of the parent column.
        Row(
            modifier = Modifier.align(Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tip takes weight 1, filling the space to the left of any button and ellipsizing
            // if it is too long.
            if (tip != null) {
                BottomTip(tip, modifier = Modifier.weight(1f).padding(vertical = 12.dp, horizontal = 0.dp))
            }
            // Statuses other than PAID and FINISHED reach here only when a tip exists, and they
            // add no button.
            when (order.status) {
                null,
                OrderStatus2.NEW,
                OrderStatus2.ONGOING,
                OrderStatus2.WAIT_SELLER_PRICE,
                OrderStatus2.WAIT_BUYER_CONFIRM_PRICE,
                OrderStatus2.PAY_TIMEOUT,
                OrderStatus2.TERMINATED,
                OrderStatus2.BUYER_CANCELLED,
                OrderStatus2.PAY_CANCELLED,
                OrderStatus2.SELLER_REFUSED,
                OrderStatus2.ADMIN_CLOSED -> {}

                OrderStatus2.PAID -> {
                    AppButtonMedium(
                        stringResource(OrderListR.string.accept_order),
                        Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                        placeholder = "\u56db\u5b57\u5360\u4f4d",
                        onClick = onAcceptOrderClicked,
                    )
                }

                OrderStatus2.FINISHED -> {
                    val reviewStatus = order.orderReviewStatus
                    // A FINISHED order without a review status adds no button, so the row holds
                    // only the tip, or nothing.
                    if (reviewStatus != null) {
                        // isSeller = true asks whether the seller has already reviewed this order.
                        if (reviewStatus.isReviewedBy(isSeller = true)) {
                            AppHollowButton(
                                text = stringResource(OrderListR.string.see_review_detail),
                                modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                                        onClick = { onSeeReviewDetailClicked() },
                            )
                        } else {
                            // The review button carries the same weight as the tip, so when both
                            // are present they split the row's remaining width equally.
                            ReviewOrderButton(
                                onReviewOrderClicked,
                                "\u56db\u5b57\u5360\u4f4d",
                                Modifier.weight(1f).padding(horizontal = 0.dp, vertical = 8.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AuctionProductCountdown(countdownDesc: String?, modifier: Modifier = Modifier) {
    // Null, empty or whitespace-only text draws nothing, so callers can pass the description
    // without checking it.
    if (countdownDesc.isNullOrBlank()) return
    val textStyle = AppTheme.text.caption
    Text(
        countdownDesc,
        modifier,
        MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = textStyle,
    )
}

@Composable
private fun BottomTip(tip: Order.BottomTip, modifier: Modifier = Modifier) {
    val contentText = tip.content
    val contentTextStyle = AppTheme.text.caption
    // The dark-theme hex is used when the theme is not light, otherwise the light one. If parsing
    // yields null, the text falls back to secondary-alpha onSurface, the same color as the auction
    // countdown.
    val contentColor = (if (!AppTheme.colors.isLight) ColorParser.parse(
        tip.contentColorDarkHex
    ) else ColorParser.parse(tip.contentColorHex)) ?: MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    Text(
        contentText,
        modifier,
        contentColor,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = contentTextStyle,
    )
}
