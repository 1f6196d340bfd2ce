/*
 * Shows the process-state page of an order detail: a gradient header, a transparent scaffold with
 * the order bottom bar, and content with a status line, the product order body, a back icon and a
 * top-end more icon. The page composables share one OrderDetailViewModel. Its LiveData
 * (orderDetail, badgeCount) is observed, and taps on the more icon are written back to its
 * uiState. The status line's text resource comes from the order status, the abort record, the
 * user's role and whether order files exist.
 */
package product_order_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppUpIcon
import app.common.model.OrderState
import app.order.detail.OrderDetailViewModel
import productorders.OrderStatus2
import app.payment.PayStatusText
import com.netease.huajia.R
import app.layout.AppScaffold
import app.theme.AppTheme
import orderdetail2.FooterBinding

/**
 * This is both the status row's height and the content column's top padding, so the order content
 * starts just below the status line.
 */
private val spacing = 60.dp

@Composable
private fun OrderStatusContent(
    viewModel: OrderDetailViewModel = viewModel()
) {
    // Nothing is drawn until orderDetail has a value, and the 60dp row is not reserved while it is
    // null.
    val orderDetail = viewModel.orderDetail.observeAsState().value ?: return
    val abortState = viewModel.orderAbort

    // The first matching branch wins, so the order of the inner conditions sets priority. A null
    // result leaves the line blank rather than hiding it.
    val statusText: Int? = when (orderDetail.status) {
        null -> PayStatusText.defaultStatus
        OrderStatus2.NEW -> {
            // A buyer on a NEW order gets no status text.
            if (orderDetail.isCurrentUserSeller) FooterBinding.newSeller else null
        }

        OrderStatus2.PAID -> {
            when {
                // An abort in progress outranks a price adjustment, which outranks the role. For
                // example, a PAID order that has both flags set shows paidAborting.
                orderDetail.isCancelOrTerminateInProgress -> FooterBinding.paidAborting
                orderDetail.priceAdjusting -> FooterBinding.priceAdjusting
                orderDetail.isCurrentUserSeller -> FooterBinding.paidSeller
                else -> FooterBinding.paidBuyer
            }
        }

        OrderStatus2.ONGOING -> {
            // A null abort record, or one that ended in closure, refund, recall or rejection,
            // falls back to the normal ongoing texts. Only the submitted, both-confirmed and
            // system-confirmed abort states replace them.
            when (abortState?.status) {
                null, OrderState.ADMIN_CLOSED, OrderState.REFUNDED, OrderState.RECALLED, OrderState.OPPOSITE_REJECTED, OrderState.SYSTEM_REJECTED -> {
                    when {
                        orderDetail.isCancelOrTerminateInProgress -> FooterBinding.ongoingAborting
                        orderDetail.priceAdjusting -> FooterBinding.priceAdjusting
                        orderDetail.isCurrentUserSeller -> {
                            // For example, an ongoing order where the user is the seller, no abort
                            // is active, no price is adjusting and orderFiles is empty yields
                            // ongoingSellerNoFiles.
                            if (orderDetail.orderFiles.isNotEmpty()) FooterBinding.ongoingSellerWithFiles else FooterBinding.ongoingSellerNoFiles
                        }

                        else -> {
                            if (orderDetail.orderFiles.isNotEmpty()) FooterBinding.ongoingBuyerWithFiles else FooterBinding.ongoingBuyerNoFiles
                        }
                    }
                }

                OrderState.BOTH_CONFIRMED, OrderState.SUBMITTED -> FooterBinding.abortSubmitted
                OrderState.SYSTEM_CONFIRMED -> FooterBinding.abortSystemConfirmed
            }
        }

        OrderStatus2.WAIT_BUYER_CONFIRM_PRICE -> {
            if (orderDetail.isCurrentUserSeller) FooterBinding.waitConfirmPriceSeller else FooterBinding.waitConfirmPriceBuyer
        }

        OrderStatus2.WAIT_SELLER_PRICE -> {
            if (orderDetail.isCurrentUserSeller) FooterBinding.waitSellerPriceSeller else FooterBinding.waitSellerPriceBuyer
        }

        OrderStatus2.FINISHED -> FooterBinding.finished
        // Every cancellation-type status shares one text, and admin closure and termination share
        // another.
        OrderStatus2.BUYER_CANCELLED, OrderStatus2.PAY_TIMEOUT, OrderStatus2.SELLER_REFUSED, OrderStatus2.PAY_CANCELLED -> FooterBinding.cancelled
        OrderStatus2.ADMIN_CLOSED, OrderStatus2.TERMINATED -> FooterBinding.closed
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(spacing), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The page arguments must be present here
        viewModel.launchArgs!!
        // A null resource id becomes an empty string, because stringResource needs a valid id.
        Text(
            text = if (statusText == null) "" else stringResource(statusText),
            modifier = Modifier
                .padding(top = 11.dp)
                .align(Alignment.CenterHorizontally),
            style = AppTheme.text.body2,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The weighted spacer takes the leftover height, so the text sits near the top, 11dp below
        // the row's edge, instead of centred.
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun ProcessStatePage(
    viewModel: OrderDetailViewModel = viewModel(),
    onBackPressed: () -> Unit
){
    // Children are stacked in order, so the gradient box is drawn first and shows through the
    // scaffold's transparent background.
    Box {
        // Gradient header drawn behind the transparent scaffold
        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        0f to MaterialTheme.colorScheme.primary.copy(alpha = 0.25f),
                        1f to MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                    )
                )
                .fillMaxWidth()
                .statusBarsPadding()
        ) {
            // The 152dp spacer sets the gradient's height below the status-bar padding.
            Spacer(
                modifier = Modifier
                    .height(152.dp)
                    .fillMaxWidth()
            )
        }
        // The bottom bar and the page content get the same viewModel, so both read the same order
        // state.
        AppScaffold(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding(),
            bottomBar = { OrderDetailBottomBar(viewModel = viewModel) },
            content = {
                ProcessStatePageContent(
                    viewModel = viewModel,
                    onBackPressed = onBackPressed
                )
            },
            backgroundColor = Color.Transparent
        )
    }

}


@Composable
private fun ProcessStatePageContent(
    viewModel: OrderDetailViewModel = viewModel(),
    onBackPressed: () -> Unit
) {
    val density = LocalDensity.current
    val badgeCount = viewModel.badgeCount.observeAsState()
    val bottomPadding = with(density) { (badgeCount.value ?: 0).toDp() }
    Box(
        modifier = Modifier
            .fillMaxHeight()
    ) {
        // The status row and the padded column overlap inside the Box. The column's top padding
        // keeps the content clear of the 60dp row.
        OrderStatusContent(viewModel = viewModel)
        Column(
            modifier = Modifier
                .padding(top = spacing, bottom = bottomPadding)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            productOrderContent(viewModel = viewModel)
        }
        // The back icon and the more icon come after the content, so they are drawn on top of it.
        AppUpIcon(
            onClick = {
                onBackPressed()
            }
        )
        val orderDetail = viewModel.orderDetail.observeAsState().value
        // The icon reads no order data. A tap only sets topEndIconClicked to true in uiState, and
        // whatever observes that flag reacts to it.
        Icon(
            painter = painterResource(R.drawable.ic_draw_draft_more),
            contentDescription = "",
            modifier = Modifier
                .align(alignment = Alignment.TopEnd)
                .clickable(
                    onClick = {
                        viewModel.uiState.topEndIconClicked.value = true
                    }
                )
                .padding(12.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
