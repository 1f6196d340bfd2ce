package com.netease.huajia.physical_orders.ui

import aftersales.AfterSalesRouter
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
import androidx.compose.material3.MaterialTheme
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
import click.appClickable
import compose.withAlpha
import com.netease.huajia.physical_base.model.OrderStatus
import com.netease.huajia.physical_orders.model.SyroTor
import com.netease.huajia.physical_orders.model.SyroTorDetailPayload
import com.netease.huajia.physical_orders.model.RefundStatus
import commonres.CommonDrawables
import app.text.TimeFormatter
import image.ImageSource
import modifiers.tracingConnector
import orderres.OrderDrawables
import orderres.OrderStrings
import orders.ui.OrderDetailBottomBar
import app.pay2.PayProvider
import pay.ui.PayMethodLayout
import pay.ui.toPayMethodItems
import app.syrotor.PhysicalDetailViewModel
import physicalui.AddressNodeItem
import physicalui.GoodsCountLabel
import physicalui.GoodsItemCard
import ralvibex.OrderParamItemRow
import ralvibex.OrderPriceDetailBlock
import physicalui.PhysicalStrings
import ralvibex.ShippingAddressItem
import physicalui.TracingNodeItem
import app.ui.spacer.FilledGroupSpacer
import spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import form.FormStep
import form.FormStepsGuideBar
import app.theme.AppTheme

private val sectionSpacing = 12.dp

@Composable
private fun PayInfo(order: SyroTor) {
    val payMethod = order.payMethodDesc
    val payStatus = order.payStatusDesc
    val hideMethod = payMethod.isNullOrBlank()
    val hideStatus = payStatus.isNullOrBlank()
    if (!(hideStatus && hideMethod)) {
        FilledWeakSpacer(height = 12.dp)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.n)
            .padding(top = 6.dp, bottom = 6.dp),
    ) {
        if (!hideMethod) {
            OrderParamItemRow(stringResource(OrderStrings.payMethod), payMethod!!)
        }
        if (!hideStatus) {
            OrderParamItemRow(stringResource(OrderStrings.payStatus), payStatus!!)
        }
    }
}

@Composable
fun PhysicalDetailPage(
    viewModel: PhysicalDetailViewModel,
    onModifyAddressClicked: () -> Unit,
    onCreateReviewClicked: (SyroTor) -> Unit,
) {
    val detail = viewModel.detailState.payload.value ?: return
    val order = detail.orderDetail
    val refundInfo = detail.orderRefundInfo
    val opViewModel = viewModel.basicOps
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            FilledGroupSpacer()
            if (refundInfo?.refundProcess.isNullOrEmpty() && refundInfo?.title.isNullOrEmpty()) {
                ShippingTopBar(order, onModifyAddressClicked)
            } else {
                RefundTopBar(refundInfo)
            }
            FilledGroupSpacer()

            order.orderGoodsList.forEach { goods ->
                GoodsItemCard(
                    goods.name,
                    ImageSource(url = goods.coverImage),
                    goods.goodsSku?.description,
                    Modifier
                        .background(MaterialTheme.colorScheme.n)
                        .padding(horizontal = sectionSpacing, vertical = 12.dp),
                    numberLabel = goods.goodsNumberLabel,
                    trailing = { GoodsCountLabel(goods.count.toString()) },
                )
            }
            FilledGroupSpacer()
            OrderPriceDetailBlock(
                goodsPriceCents = order.goodsPriceCents,
                shippingFeeCents = order.shippingFeeCents,
                payPriceCents = order.payPriceCents,
                quantityText = order.orderGoodsList.sumOf { it.count }
                    .takeIf { it > 0 }?.let { stringResource(PhysicalStrings.goodsQuantity, it) },
                packagesText = order.packageInfo?.packageList?.size?.takeIf { it > 0 }
                    ?.let { stringResource(PhysicalStrings.packageCount, it) },
                shippingDiscountCents = order.shippingDiscountCents,
                onTapText = { viewModel.packageListDialog.setVisible(true) },
            )
            if (order.status == OrderStatus.Init) {
                GroupSpacer()
                val payMethods =
                    detail.payMethods?.toPayMethodItems(detail.payAccount) ?: emptyList()

                PayMethodLayout(
                    payMethos = payMethods,
                    selectedPayMethod = viewModel.detailState.selectedPayMethod,
                    payUIEnable = true,
                    contentPadding = PaddingValues(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
                    itemPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                    onPreparePay = { activityContext -> PayProvider.launchPayUi(activityContext) },
                    onPayMethodChanged = { selected -> viewModel.detailState.selectPayMethod(selected) },
                )

            } else {

                PayInfo(order)

                FilledGroupSpacer()
                OrderBasicInfo(order)
                refundInfo?.abortReason?.let { reason ->
                    FilledWeakSpacer(height = 12.dp)
                    OrderParamItemRow(
                        stringResource(OrderStrings.abortReason),
                        reason,
                        contentPadding = PaddingValues(12.dp),
                    )
                }
            }
        }

        OrderDetailBottomBar(
            status = order.status,
            reviewStatus = order.reviewStatus,
            autoDeliveryTip = order.autoDeliveryTip,
            payPriceCents = order.payPriceCents,
            onModifyAddressClicked = onModifyAddressClicked,
            onCancelOrder = {
                opViewModel.cancelOrder(order.orderId)
            },
            onWayBillClicked = {
                openShippingTracing(context, order)
            },
            onCompleteOrder = {
                opViewModel.startDelivery(
                    orderId = order.orderId,
                    goodsList = order.orderGoodsList
                )
            },
            onPayOrderCents = {
                viewModel.startPay(
                    context, order.payPriceCents, detail.payAccount, detail.payOrder
                )
            },
            onReviewClicked = {
                onCreateReviewClicked(order)
            },
            onAfterSalesClicked = {
                AfterSalesRouter.open(context, AfterSalesRouter.Args(order.orderId))
            },
        )
    }
}

@Composable
private fun RefundTopBar(refundInfo: SyroTorDetailPayload.OrderRefundInfo?) {
    val info = refundInfo ?: return

    Column(
        modifier = Modifier.background(MaterialTheme.colorScheme.n),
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
                when (info.currentStatus) {
                    RefundStatus.CancelRefund,
                    RefundStatus.CancelRefunding,
                    RefundStatus.CancelUnpaid,
                    is RefundStatus.Others -> {
                        iconRes = CommonDrawables.refundStateIcon
                        iconTint = MaterialTheme.colorScheme.i
                        textColor = MaterialTheme.colorScheme.i
                    }

                    RefundStatus.CancelRefundCompleted -> {
                        iconRes = OrderDrawables.refundCompleted
                        iconTint = Color.e
                        textColor = MaterialTheme.colorScheme.j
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
                    style = AppTheme.typography.statusTitle,
                )
            }
        }

        if (!info.subTitle.isNullOrEmpty()) {
            Text(
                text = info.subTitle,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.i.withAlpha(AppTheme.alphas.medium),
                style = AppTheme.typography.caption,
            )
        }

        val currentIndex = info.refundProcess
            ?.indexOfFirst { it.status.id == info.currentStatus.id } ?: 0
        val steps = info.refundProcess?.mapIndexed { index, process ->
            FormStep(
                index + 1,
                process.statusDesc ?: "",
                process.timeSeconds?.let { seconds ->
                    TimeFormatter.formatDateTime(
                        epochMillis = seconds * 1000,
                        sec = false,
                        min = false,
                        yearAlways = false
                    )
                },
            )
        }
        steps?.let {
            FormStepsGuideBar(
                current = it[currentIndex],
                steps = it,
                modifier = Modifier
                    .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp)
                    .clip(RoundedCornerShape(4.dp)),
                contentPadding = PaddingValues(start = 8.dp, top = 12.dp, end = 8.dp, bottom = 8.dp),
                activeColor = AppTheme.colors.brand.primary,
                // Steps up to and including the current one are shown as reached
                isStepDone = { step -> step.number <= currentIndex + 1 },
            )
        }
    }
}

@Composable
private fun ShippingTopBar(order: SyroTor, onModifyAddressClicked: () -> Unit) {
    val address = order.shippingAddress ?: return
    val shippingTracing = order.shippingTracing
    val node = shippingTracing?.traceNodes?.lastOrNull()

    var addressOffset by remember { mutableStateOf(Offset.Zero) }
    var tracingOffset by remember { mutableStateOf(Offset.Zero) }
    val context = LocalContext.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.n)
    ) {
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
                        .weight(1f)
                        .tracingConnector(tracingOffset, addressOffset, addressOffset),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    TracingNodeItem(
                        node,
                        true,
                        { tracingOffset = it },
                        { openShippingTracing(context, order) },
                    )
                    AddressNodeItem(
                        address.receiverInfo,
                        address.detailAddress,
                        false,
                        { addressOffset = it },
                    )
                }
                Icon(
                    painter = painterResource(CommonDrawables.moreIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    tint = AppTheme.colors.brand.secondary,
                )
            }
        } else {
            // Only these statuses allow modifying the address
            val onModify = when (order.status) {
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
            ShippingAddressItem(address = address, onModifyClicked = onModify)
        }
    }
}

@Composable
private fun TitleParam(titleRes: Int, style: TextStyle) {
    Text(
        text = stringResource(titleRes),
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 6.dp),
        color = MaterialTheme.colorScheme.i,
        style = style,
    )
}

@Composable
private fun OrderBasicInfo(order: SyroTor) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.n)
            .padding(bottom = 6.dp)
    ) {
        TitleParam(OrderStrings.basicInfoTitle, AppTheme.typography.sectionTitle)
        OrderParamItemRow(stringResource(OrderStrings.orderId), order.orderId)
        order.createdTimeSeconds?.let { time ->
            OrderParamItemRow(
                stringResource(OrderStrings.createdTime),
                TimeFormatter.formatDateTime(
                    epochMillis = time * 1000,
                    sec = false,
                    min = false,
                    yearAlways = false
                )
            )
        }
    }
}

private fun openShippingTracing(context: Context, order: SyroTor) {
    ShippingTracingDetailActivity.start(
        context,
        ShippingTracingDetailActivity.Args(order.orderId)
    )
}
