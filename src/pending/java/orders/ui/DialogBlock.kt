package orders.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.syrotor.PhysicalDetailViewModel
import app.syrotor.SyroTorBasicOpViewModel
import app.media2.MediaSelection
import billpay.BillPayDialogBlock
import com.netease.huajia.physical_base.model.OrderStatus
import com.netease.huajia.physical_orders.model.SyroTor
import ralvibex.PackageItemInfo
import ralvibex.shippingExplanationDialog

@Composable
fun show(viewModel: PhysicalDetailViewModel) {
    Content(viewModel = viewModel)
}

@Composable
private fun Content(viewModel: PhysicalDetailViewModel) {
    val flags = viewModel.flags
    val orderDetail = viewModel.detailState.payload.value
    val order = orderDetail?.orderDetail

    val opViewModel = viewModel.basicOps

    Box(modifier = Modifier.fillMaxSize()) {
        // 更多dialog
        showMoreDialogContent(
            shouldShow = flags.visibleState.value,
            isPayedPackage = when (order?.status) {
                OrderStatus.Init -> true
                OrderStatus.Accept,
                OrderStatus.AcceptClose,
                OrderStatus.AdminAbort,
                OrderStatus.AutoConfirm,
                OrderStatus.Delivered,
                OrderStatus.DeliveredFailed,
                OrderStatus.InProduction,
                OrderStatus.Null,
                OrderStatus.PayCancel,
                OrderStatus.PayExpire,
                OrderStatus.Payed,
                OrderStatus.ProductionClose,
                OrderStatus.Signed,
                OrderStatus.SupplierAbort,
                OrderStatus.UserConfirm,
                OrderStatus.WaitForDelivery,
                OrderStatus.ClosingAccept,
                OrderStatus.ClosingOrder,
                OrderStatus.ClosingProduction,
                is OrderStatus.Others,
                null -> false
            },
            setShouldShowToFalse = { resetFlag(flags) },
            showCancelDialogAfterEffectClose = { requestOrderNumber(order, opViewModel) },
        )

        // 拒单，取消订单 dialog
        Content(opViewModel)

        BillPayDialogBlock(viewModel.paymentService)

        // The shipping explanation is driven by flags.isBusy; hideDialog clears the same flag.
        shippingExplanationDialog(
            shouldShow = flags.isBusy,
            setShouldShowToFalse = { hideDialog(viewModel) },
            totalShippingFeeCents = order?.packageInfo?.totalShippingFeeCents,
            totalCoinDiscount = order?.shippingDiscountCents,
            packageDetails = order?.packageInfo?.packageList?.map {
                PackageItemInfo(
                    orderStatus = it.packageName,
                    packageNumber = it.packageFrom,
                    shippingFee = it.shippingFeeCents,
                    thumbnails = it.orderItems?.mapNotNull{ goods ->
                        goods.coverImage?.let { coverImage ->
                            MediaSelection(media = coverImage)
                        }
                    }
                )
            }
        )

    }
}

private fun hideDialog(viewModel: PhysicalDetailViewModel) {
    viewModel.flags.isBusy = false
}

private fun requestOrderNumber(order: SyroTor?, opViewModel: SyroTorBasicOpViewModel) {
    order?.orderId?.let {
        opViewModel.openCancel(it)
    }
}

/**
 * Only closes the more dialog; other flags keep their values.
 */
private fun resetFlag(flags: PhysicalDetailViewModel.ActionFlags) {
    flags.visibleState.value = false
}
