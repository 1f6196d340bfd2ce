/*
 * Renders the detail screen of a physical-goods order as a Compose column, with a scrolling body
 * above a bottom action bar. The page reads the order detail from the view model and composes
 * nothing while that value is null. The body shows a refund progress header or a shipping header,
 * then goods rows and the price block. Unpaid orders then get a pay-method picker, while other
 * orders get paid info and basic order fields. Bottom-bar taps go to the view model, its basicOps
 * helper, the caller's callbacks, or the tracing and review screens. Server times arrive in
 * seconds and are multiplied by 1000 before formatting.
 */
package com.netease.huajia.physical_orders.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia as appClickable
import compose.withAlpha
import com.netease.huajia.physical_base.model.OrderStatus
import com.netease.huajia.physical_orders.model.SyroTor
import com.netease.huajia.physical_orders.model.SyroTorDetailPayload
import com.netease.huajia.physical_orders.model.RefundStatus
import com.netease.huajia.R
import app.text.TimeFormatter
import app.media2.MediaSelection
import app.button.ActionButtonType as OrderStrings
import app.route.DorvoVioRoutes
import orders.ui.ShippingAddressBlock
import orders.ui.orderListActionBottomBar as OrderDetailBottomBar
import pay.ui.PayMethodLayout
import app.syrotor.PhysicalDetailViewModel
import ralvibex.NorvoMexItem
import ralvibex.OrderParamItemRow
import ralvibex.OrderPriceDetailBlock
import ralvibex.ShippingAddressItem
import ralvibex.TracingNodeItem
import ralvibex.alphas
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import form.FormStep
import form.FormStepsGuideBar
import app.theme.AppTheme

/**
 * Horizontal padding applied to each goods row in the body.
 */
private val sectionSpacing = 12.dp

@Composable
private fun PayInfo(order: SyroTor) {
    val payMethod = order.payMethodDesc
    val payStatus = order.payStatusDesc
    // Blank counts as missing, so a description of "  " produces no row, the same as null.
    val hideMethod = payMethod.isNullOrBlank()
    val hideStatus = payStatus.isNullOrBlank()
    // The weak spacer is drawn when at least one description is present, but the surface Column
    // below is always emitted, so an order with neither still gets a 12dp padded strip.
    if (!(hideStatus && hideMethod)) {
        FilledWeakSpacer()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(top = 6.dp, bottom = 6.dp),
    ) {
        if (!hideMethod) {
            // The non-null assertion is backed by hideMethod being false, which isNullOrBlank only
            // allows for a non-null value; the same holds for payStatus below.
            OrderParamItemRow(stringResource(OrderStrings.payMethod), payMethod!!)
        }
        if (!hideStatus) {
            OrderParamItemRow(stringResource(OrderStrings.payStatus), payStatus!!)
        }
    }
}

/**
 * Builds the page from viewModel.detailState. Address edits and review creation are forwarded to
 * the caller, and every other action goes through the view model or opens another screen.
 */
@Composable
fun PhysicalDetailPage(
    viewModel: PhysicalDetailViewModel,
    onModifyAddressClicked: () -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
) {
    // Early return leaves the screen empty until the detail state holds a value.
    val detail = viewModel.detailState.orderDetailState.value ?: return
    val order = detail.orderDetail
    val refundInfo = detail.orderRefundInfo
    val opViewModel = viewModel.basicOps
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // weight(1f) gives the scrolling body all height left over after the bottom bar, so the
        // bar stays pinned at the bottom however long the content is.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            FilledGroupSpacer()
            // The shipping header is used only when there is no refund process and no refund
            // title. For example, refundInfo null makes both checks true, and a refund with just a
            // subtitle also falls to the shipping branch.
            if (refundInfo?.refundProcess.isNullOrEmpty() && refundInfo?.title.isNullOrEmpty()) {
                ShippingTopBar(order, onModifyAddressClicked)
            } else {
                RefundTopBar(refundInfo)
            }
            FilledGroupSpacer()

            order.orderGoodsList.forEach { goods ->
                NorvoMexItem(
                    goods.name,
                    MediaSelection(media = goods.coverImage),
                    goods.goodsSku?.specsDescriptions.orEmpty(),
                    Modifier
                        .background(MaterialTheme.colors.surface)
                        .padding(horizontal = sectionSpacing, vertical = 12.dp),
                    label = goods.goodsNumberLabel,
                    trailing = { Text("x${goods.count}") },
                )
            }
            FilledGroupSpacer()
            // A missing shipping discount is passed as 0 cents.
            OrderPriceDetailBlock(
                totalCents = order.payPriceCents,
                discountCents = order.shippingDiscountCents ?: 0,
                freightCents = order.shippingFeeCents,
                note = order.orderGoodsList.sumOf { it.count }
                    .takeIf { it > 0 }?.let { stringResource(OrderStrings.goodsQuantity, it) },
                tag = order.packageInfo?.packageList?.size?.takeIf { it > 0 }
                    ?.let { stringResource(OrderStrings.packageCount, it) },
                onClick = { viewModel.flags.setBusy(true) },
            )
            // Only orders still in Init show a selectable pay method; every other status shows the
            // recorded pay info, basic fields and any abort reason instead.
            if (order.status == OrderStatus.Init) {
                GroupSpacer()
                // A null list from the server becomes an empty list for the picker.
                val payMethods = detail.payMethods ?: emptyList()

                PayMethodLayout(
                    payMethods = payMethods,
                    selection = viewModel.detailState.payInfo,
                    expandable = true,
                    contentPadding = PaddingValues(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
                    itemPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                    onSelected = { selected -> viewModel.detailState.setPayInfo(selected) },
                )

            } else {

                PayInfo(order)

                FilledGroupSpacer()
                OrderBasicInfo(order)
                // The abort reason row appears only when refund info exists and carries a reason.
                refundInfo?.abortReason?.let { reason ->
                    FilledWeakSpacer()
                    OrderParamItemRow(
                        stringResource(OrderStrings.abortReason),
                        reason,
                        contentPadding = PaddingValues(12.dp),
                    )
                }
            }
        }

        // Placed outside the weighted scroll column, so its actions remain visible while the body
        // scrolls.
        OrderDetailBottomBar(
            status = order.status,
            reviewStatus = order.reviewStatus,
            text = order.autoDeliveryTip,
            onModifyAddressClicked = onModifyAddressClicked,
            onCancelOrderClicked = {
                opViewModel.openCancel(order.id)
            },
            onViewTraceClicked = {
                openShippingTracing(context, order)
            },
            confirmDeliveryClicked = {
                opViewModel.startDelivery(
                    orderId = order.id,
                    goodsList = order.orderGoodsList
                )
            },
            payClicked = {
                viewModel.startPay(
                    context, order.payPriceCents, detail.payAccount, detail.payOrder
                )
            },
            onCreateViewClicked = {
                onCreateReviewClicked(order)
            },
            onRefundClicked = {
                opViewModel.startRefund(order.id)
            },
            onViewReviewClicked = {
                DorvoVioRoutes.openEvsaVexDetail(context, DorvoVioRoutes.OrderReviewDetailArgs(order.id))
            },
        )
    }
}

@Composable
private fun RefundTopBar(refundInfo: SyroTorDetailPayload.OrderRefundInfo?) {
    // Without refund info the header renders nothing, even though the caller chose this branch.
    val info = refundInfo ?: return

    Column(
        modifier = Modifier.background(MaterialTheme.colors.surface),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (!info.title.isNullOrEmpty()) {
            Row(
                modifier = Modifier.padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val iconRes: Int
                val iconTint: Color
                val textColor: Color
                // Each of the three vals is declared without a value, so every branch must assign
                // all of them, and the when must cover every RefundStatus case for the code to
                // compile.
                when (info.currentStatus) {
                    RefundStatus.CancelRefund,
                    RefundStatus.CancelRefunding,
                    RefundStatus.CancelUnpaid,
                    is RefundStatus.Others -> {
                        iconRes = R.drawable.ic_warning
                        iconTint = MaterialTheme.colors.onSurface
                        textColor = MaterialTheme.colors.onSurface
                    }

                    RefundStatus.CancelRefundCompleted -> {
                        iconRes = R.drawable.ic_withdraw_success
                        // Color.Unspecified leaves the drawable's own colors untinted, unlike the
                        // warning icon, which takes onSurface.
                        iconTint = Color.Unspecified
                        textColor = MaterialTheme.colors.primary
                    }
                }
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    tint = iconTint,
                )
                Text(
                    text = info.title,
                    modifier = Modifier.padding(start = 2.dp),
                    color = textColor,
                    style = MaterialTheme.typography.subtitle1,
                )
            }
        }

        if (!info.subTitle.isNullOrEmpty()) {
            Text(
                text = info.subTitle,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.secondary),
                style = MaterialTheme.typography.caption,
            )
        }

        // indexOfFirst returns -1 when no process entry matches the current status id; the 0
        // fallback applies only when refundProcess is null.
        val currentIndex = info.refundProcess
            ?.indexOfFirst { it.status.id == info.currentStatus.id } ?: 0
        // Step ids are 1-based (index + 1), which is why the completion check below compares
        // against currentIndex + 1. A missing description becomes an empty label and a missing
        // time becomes a null time text.
        val steps = info.refundProcess?.mapIndexed { index, process ->
            FormStep(
                index + 1,
                process.statusDesc ?: "",
                process.timeSeconds?.let { seconds ->
                    TimeFormatter.formatDateTime(
                        tsMillis = seconds * 1000,
                        hideLeadingZero = false,
                        showSeconds = false,
                        hideSameYear = false
                    )
                },
            )
        }
        // With no process list the guide bar is left out. With a match at index 2, steps 1 to 3
        // count as completed. With index -1, currentStep is null and no step counts as completed,
        // since ids start at 1.
        steps?.let {
            FormStepsGuideBar(
                currentStep = it.getOrNull(currentIndex),
                steps = it,
                modifier = Modifier
                    .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp)
                    .clip(RoundedCornerShape(4.dp)),
                contentPadding = PaddingValues(start = 8.dp, top = 12.dp, end = 8.dp, bottom = 8.dp),
                // Steps up to and including the current one are shown as reached
                isCompleted = { step -> step.id <= currentIndex + 1 },
            )
        }
    }
}

@Composable
private fun ShippingTopBar(order: SyroTor, onModifyAddressClicked: () -> Unit) {
    // No shipping address means no header at all, even when tracing nodes exist.
    val address = order.shippingAddress ?: return
    val shippingTracing = order.shippingTracing
    // Only the final entry of the trace node list is displayed.
    val node = shippingTracing?.traceNodes?.lastOrNull()

    var tracingOffset by remember { mutableStateOf(Offset.Zero) }
    val context = LocalContext.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
    ) {
        // When a tracing node exists, the whole row opens tracing detail and the address is shown
        // read-only; otherwise the address item may offer editing depending on status.
        if (node != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .appClickable("", onClick = { openShippingTracing(context, order) })
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    TracingNodeItem(
                        node,
                        true,
                        { tracingOffset = it },
                    )
                    ShippingAddressBlock(address)
                }
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    tint = MaterialTheme.colors.onSurface,
                )
            }
        } else {
            // Only these statuses allow modifying the address
            val onModify = when (order.status) {
                // Statuses in this group pass the caller's edit callback on; all others pass null.
                OrderStatus.Init,
                OrderStatus.Accept,
                OrderStatus.Payed,
                OrderStatus.InProduction -> onModifyAddressClicked

                OrderStatus.AcceptClose,
                OrderStatus.AdminAbort,
                OrderStatus.AutoConfirm,
                OrderStatus.ClosingAccept,
                OrderStatus.ClosingOrder,
                OrderStatus.ClosingProduction,
                OrderStatus.Delivered,
                OrderStatus.DeliveredFailed,
                OrderStatus.InProduction,
                OrderStatus.PayCancel,
                OrderStatus.PayExpire,
                OrderStatus.ProductionClose,
                OrderStatus.Signed,
                OrderStatus.SupplierAbort,
                OrderStatus.UserConfirm,
                OrderStatus.WaitForDelivery,
                OrderStatus.Null,
                is OrderStatus.Others -> null
            }
            // onModify is either the caller's callback or null, as chosen by the status mapping
            // above.
            ShippingAddressItem(address = address, onClick = onModify)
        }
    }
}

/**
 * Section heading taking a string resource id, with extra top padding and a smaller bottom gap so
 * the rows below sit close to it.
 */
@Composable
private fun TitleParam(titleRes: Int, style: TextStyle) {
    Text(
        text = stringResource(titleRes),
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 6.dp),
        color = MaterialTheme.colors.onSurface,
        style = style,
    )
}

/**
 * Lists the order id and, when known, the creation time under a heading, on the surface color with
 * bottom padding matching PayInfo.
 */
@Composable
private fun OrderBasicInfo(order: SyroTor) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(bottom = 6.dp)
    ) {
        TitleParam(OrderStrings.basicInfoTitle, MaterialTheme.typography.subtitle1)
        OrderParamItemRow(stringResource(OrderStrings.orderId), order.id)
        // The creation time row is omitted when the server gives no time; seconds are scaled to
        // milliseconds, e.g. 60 becomes 60000, before formatting.
        order.createdTimeSeconds?.let { time ->
            OrderParamItemRow(
                stringResource(OrderStrings.createdTime),
                TimeFormatter.formatDateTime(
                    tsMillis = time * 1000,
                    hideLeadingZero = false,
                    showSeconds = false,
                    hideSameYear = false
                )
            )
        }
    }
}

/**
 * Shared by the tracing header row and the bottom bar's trace button, so both open the same screen
 * with only the order id as argument.
 */
private fun openShippingTracing(context: Context, order: SyroTor) {
    ShippingTracingDetailActivity.start(
        context,
        ShippingTracingDetailActivity.TracingArgs(order.id)
    )
}
