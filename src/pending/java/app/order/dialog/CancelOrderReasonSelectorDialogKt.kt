/*
 * Renders three order-cancellation bottom sheets (buyer terminate, seller reject, buyer cancel)
 * for an order detail screen. Each public composable reads the order and the cancel-reason lists
 * from OrderDetailViewModel's LiveData. It passes one list, a visibility flag from uiState and a
 * view-model action into the shared private dialog. The dialog keeps the picked reason in local
 * state and calls back only after the confirm button is pressed with a reason chosen. Dismissing
 * clears the matching uiState flag, and that flag is what hides the sheet.
 */
package app.order.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.button2.appButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogDefaults
import app.res2.DrawableRes
import app.order.detail.OrderDetailViewModel
import app.strings.CommonStrings
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.product_order_detail.model.CancelledReason
import com.netease.huajia.products.model.isAuction
import orderdetail2.FooterBinding

@Composable
fun BuyerTerminateOrderReasonSelectorDialog(viewModel: OrderDetailViewModel) {
    // If either LiveData has not emitted yet, this returns before composing anything, so the sheet
    // cannot appear even when the flag is true; it recomposes once both values exist.
    val orderDetail = viewModel.orderDetailLiveData.observeAsState().value ?: return
    val cancelReasons = viewModel.cancelReasonsState.observeAsState().value ?: return
    // Uses the buyerClose list and sends the chosen reason's type with this order's id to
    // terminateOrder; the confirm path does not clear showBuyerTerminateDialog here.
    CancelOrderReasonSelectorDialog(
        visible = viewModel.uiState.showBuyerTerminateDialog.value,
        description = "取消订单后无法恢复，钱款将原路返还",
        reasons = cancelReasons.buyerClose,
        onDismiss = {
            viewModel.uiState.showBuyerTerminateDialog.value = false
        },
        onReasonSelected = { reason ->
            viewModel.terminateOrder(orderId = orderDetail.id, reason = reason.type)
        }
    )
}

@Composable
fun SellerRejectOrderReasonSelectorDialog(viewModel: OrderDetailViewModel) {
    val orderDetail = viewModel.orderDetailLiveData.observeAsState().value ?: return
    val cancelReasons = viewModel.cancelReasonsState.observeAsState().value ?: return
    // An auction product (isAuction on the snapshot's type) gets the auction hint resource, any
    // other product the general reject hint.
    val description = stringResource(
        if (orderDetail.productOriginalSnapshot.type.isAuction) {
            FooterBinding.sellerRejectAuctionOrderHint
        } else {
            FooterBinding.sellerRejectOrderHint
        }
    )
    // Shown with the artistReject list; confirming calls rejectOrder with the order id and the
    // reason's type.
    CancelOrderReasonSelectorDialog(
        visible = viewModel.uiState.showSellerRejectDialog.value,
        description = description,
        reasons = cancelReasons.artistReject,
        onDismiss = {
            viewModel.uiState.showSellerRejectDialog.value = false
        },
        onReasonSelected = { reason ->
            viewModel.rejectOrder(orderDetail.id, reason.type)
        }
    )
}

@Composable
fun BuyerCancelOrderReasonSelectorDialog(viewModel: OrderDetailViewModel) {
    val orderDetail = viewModel.orderDetailLiveData.observeAsState().value ?: return
    val cancelReasons = viewModel.cancelReasonsState.observeAsState().value ?: return
    // Shown with the buyerCancel list; confirming calls cancelOrder with the order id and the
    // reason's type.
    CancelOrderReasonSelectorDialog(
        visible = viewModel.uiState.showBuyerCancelDialog.value,
        description = "取消订单后无法恢复，钱款将原路返还",
        reasons = cancelReasons.buyerCancel,
        onDismiss = {
            viewModel.uiState.showBuyerCancelDialog.value = false
        },
        onReasonSelected = { reason ->
            viewModel.cancelOrder(orderDetail.id, reason.type)
        }
    )
}

/**
 * All three callers pass their own onReasonSelected, so the default, which only dismisses, is
 * never used in this file.
 */
@Composable
private fun CancelOrderReasonSelectorDialog(
    visible: Boolean,
    title: String = "请选择原因",
    description: String,
    reasons: List<CancelledReason>,
    onDismiss: () -> Unit,
    onReasonSelected: (CancelledReason) -> Unit = { onDismiss() }
) {
    // Read during composition because the confirm onClick runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    BottomSheetDialog(
        visible = visible,
        onDismiss = onDismiss,
        showVerticalScrollbar = true,
    ) {
        // Starts as null, so the user must tap a row before confirming; the value lives only while
        // the sheet content stays composed.
        val selectedReason = remember {
            mutableStateOf<CancelledReason?>(null)
        }

        // The IntrinsicSize.Min height bounds the column so that weight(1f) on the reason list can
        // fill the remaining space. The list scrolls inside that space while the header and button
        // stay fixed.
        Column(
            modifier = Modifier
                .padding(top = 16.dp, bottom = BottomSheetDialogDefaults.contentBottomPadding)
                .height(IntrinsicSize.Min)
        ) {
            // The close icon and the title overlap in this Box; the title's 48dp side padding
            // keeps the centered text clear of the icon.
            Box(modifier = Modifier.fillMaxWidth()) {
                AppCloseIcon(
                    modifier = Modifier.padding(start = 4.dp),
                    onClick = onDismiss
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 48.dp),
                    text = title,
                    color = AppTheme.colors.i(),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.h()
                )
            }
            Text(
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 4.dp, bottom = 8.dp),
                text = description,
                color = AppTheme.colors.i().copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                style = AppTheme.typography.b()
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tapping a row replaces the selection, so only one reason is active; the check
                // mark shows on any row whose reason compares == to the selected value.
                reasons.forEach { reason ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedReason.value = reason }
                            .padding(horizontal = 8.dp, vertical = 16.dp)
                    ) {
                        // The 32dp end padding leaves room for the check icon at CenterEnd, so
                        // long titles do not run under it.
                        Text(
                            modifier = Modifier.padding(end = 32.dp),
                            text = reason.title,
                            color = AppTheme.colors.i(),
                            style = AppTheme.typography.a()
                        )
                        if (selectedReason.value == reason) {
                            Icon(
                                painter = painterResource(DrawableRes.iconSelected),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.CenterEnd),
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
            // Pressing confirm with nothing chosen shows a toast and stops; otherwise it hands the
            // reason to onReasonSelected, and this button does not dismiss the sheet itself.
            appButtonLarge(
                text = stringResource(CommonStrings.confirm),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                onClick = {
                    val activeReason = selectedReason.value
                    if (activeReason == null) {
                        // Fixed text shown when confirm is pressed with no reason selected.
                        context.showToast("请先选择取消原因")
                        return@appButtonLarge
                    }
                    onReasonSelected(activeReason)
                }
            )
        }
    }
}
