/*
 * Draws the overlay dialogs of the physical order detail screen from the detail view model's flags
 * and loaded order. The more-actions and shipping explanation dialogs open and close through
 * flags. Cancel requests go to the basic-ops view model, whose own dialogs are drawn by
 * Content(opViewModel).
 */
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
    // The order detail may be null before it loads. Every order-based value below then becomes
    // null or false.
    val orderDetail = viewModel.detailState.orderDetailState.value
    val order = orderDetail?.orderDetail

    val opViewModel = viewModel.basicOps

    // The dialogs are stacked inside one full-size Box. Content(opViewModel) resolves by argument
    // type to the overload that takes SyroTorBasicOpViewModel.
    Box(modifier = Modifier.fillMaxSize()) {
        // 更多dialog
        PhysicalMoreDialog(
            visible = flags.visibleMutableState.value,
            showBlockAction = when (order?.status) {
                // Only Init orders get the block action. The when is an expression with no else
                // branch, so each new OrderStatus case must be listed here.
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
            onCancelOrderClicked = { requestOrderNumber(order, opViewModel) },
        )

        // 拒单，取消订单 dialog
        Content(opViewModel)

        BillPayDialogBlock(viewModel.service)

        // The shipping explanation shows while flags.isBusy() is true. Closing it goes through
        // hideDialog, which clears that flag.
        shippingExplanationDialog(
            shouldShow = flags.isBusy(),
            setShouldShowToFalse = { hideDialog(viewModel) },
            shippingFee = order?.packageInfo?.totalShippingFeeCents,
            discount = order?.shippingDiscountCents,
            items = order?.packageInfo?.packageList?.map {
                // There is one entry per package. mapNotNull drops goods that have no cover, so
                // items [a, no cover, b] give two covers. Null orderItems give null skuCovers.
                PackageItemInfo(
                    name = it.packageName,
                    from = it.packageFrom,
                    shippingFeeCents = it.shippingFeeCents,
                    skuCovers = it.orderItems?.mapNotNull{ goods ->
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
    viewModel.flags.setBusy(false)
}

/**
 * Opens the cancel dialog for the order id. Nothing happens when the order or its id is null.
 */
private fun requestOrderNumber(order: SyroTor?, opViewModel: SyroTorBasicOpViewModel) {
    order?.id?.let {
        opViewModel.openCancel(it)
    }
}

/**
 * Hides the more-actions dialog by clearing the state that drives its visible flag.
 */
private fun resetFlag(flags: PhysicalDetailViewModel.ActionFlags) {
    flags.visibleMutableState.value = false
}
