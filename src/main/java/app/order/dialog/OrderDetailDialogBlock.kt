/*
 * Hosts the order detail's dialogs, each shown while its OrderDetailUiState flag is set. They
 * cover the cancel and terminate reason menus, accepting, tips, an unknown pay result, the artwork
 * method selector, the price breakdown and the abort prompt. Each confirm either calls the
 * matching view model action or clears its flag. Nothing renders until the order detail has
 * loaded.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.BaseAlertDialog
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import app.order.detail.OrderDetailViewModel
import com.netease.huajia.R
import com.netease.huajia.product_order_detail.model.CancelledReason
import com.netease.huajia.products.model.PremiumService
import ordercomponents.fixedPriceItemOf
import ordercomponents.multipliedPriceItemOf
import product.orders.dialog.ProductPriceDetailDialog

/**
 * The order detail view model's own dialogs, on the `OrderDetailUiState` flags something sets: no file holds this
 * block; written from the view model's flags and calls. Cancel, terminate: the server's reasons for them
 * (`buyer_cancel`, `buyer_close`), one tap sends the reason's type. Also the first commit's upload sheet, and the
 * checkout's price detail for the order price's row (the goods' price, the order's premium services, its price).
 */
@Composable
fun OrderDetailDialogBlock(viewModel: OrderDetailViewModel) {
    val ui = viewModel.uiState
    val context = LocalContext.current
    // Returns before any dialog is placed while orderDetail has no value, since every dialog below
    // reads detail fields such as detail.id.
    val detail = viewModel.orderDetail.observeAsState().value ?: return
    val reasons = viewModel.cancelReasons.observeAsState().value
    // Cancel uses the buyerCancel reasons and terminate uses the buyerClose ones. Until reasons
    // load, both menus have no options.
    ReasonMenu(ui.showCancelOrderDialog, reasons?.buyerCancel) { viewModel.cancelOrder(detail.id, it) }
    ReasonMenu(ui.showTerminateOrderDialog, reasons?.buyerClose) { viewModel.terminateOrder(detail.id, it) }
    BaseAlertDialog(
        shown = ui.showAcceptOrderDialog,
        title = stringResource(R.string.order_accept_confirm),
        confirmText = stringResource(R.string.confirm),
        cancelText = stringResource(R.string.cancel),
        onConfirm = { viewModel.acceptOrder(detail.id, null) },
    )
    TipDialog(ui.showAcceptOrderTip, stringResource(R.string.order_accept_tip))
    // The server's timeoutInfo text takes priority; the bundled string shows only when it is null.
    TipDialog(ui.showUploadTimeoutDialog, detail.timeoutInfo ?: stringResource(R.string.order_upload_timeout))
    BaseAlertDialog(
        shown = ui.showPayResultUnknown,
        title = stringResource(R.string.order_pay_result_unknown),
        confirmText = stringResource(R.string.order_pay_recheck),
        cancelText = stringResource(R.string.cancel),
        onConfirm = { viewModel.checkOrderStatus(context) },
    )
    PickingArtworkMethodSelectorDialog(viewModel)
    val added = detail.premiumService?.addedAmountItems.orEmpty()
    val multiplied = detail.premiumService?.multipliedAmountItems.orEmpty()
    // Uses the snapshot price if present, otherwise the final price. With no snapshot price and no
    // premium service, goodsPrice equals finalPriceCents and the item list is empty.
    val goodsPrice = detail.productOriginalSnapshot.price ?: detail.productPriceCents
    ProductPriceDetailDialog(
        visible = ui.urgentDialogVisible.value,
        onDismiss = { ui.urgentDialogVisible.value = false },
        productPriceCents = goodsPrice,
        priceDescription = PremiumService.describeFormula(goodsPrice, added, multiplied),
        finalPriceCents = detail.productPriceCents,
        items = added.map { fixedPriceItemOf(it) } + multiplied.map { multipliedPriceItemOf(it) },
    )
    // The flag is cleared before routing, so the prompt closes once it is confirmed.
    BaseAlertDialog(
        shown = ui.showDalvoViaDialog,
        title = stringResource(R.string.abort_tip),
        confirmText = stringResource(R.string.abort_order),
        cancelText = stringResource(R.string.cancel),
        onConfirm = {
            ui.showDalvoViaDialog.value = false
            viewModel.routerToDalvoViaPage()
        },
    )
}

/**
 * Turns each reason into an option labelled with its title that passes the reason's type to
 * onPicked. Dismissing the menu clears the flag.
 */
@Composable
private fun ReasonMenu(shown: MutableState<Boolean>, reasons: List<CancelledReason>?, onPicked: (Int) -> Unit) {
    MenuDialog(
        isShow = shown.value,
        dismiss = { shown.value = false },
        options = reasons.orEmpty().map { reason -> MenuDialogMenuData(reason.title) { onPicked(reason.type) } },
    )
}

/**
 * A tip dialog whose confirm only clears its flag.
 */
@Composable
private fun TipDialog(shown: MutableState<Boolean>, text: String) {
    BaseAlertDialog(
        shown = shown,
        title = text,
        confirmText = stringResource(R.string.confirm),
        cancelText = "",
        onConfirm = { shown.value = false },
    )
}
