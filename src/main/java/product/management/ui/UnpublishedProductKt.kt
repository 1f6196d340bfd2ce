/*
 * Renders one card in the unpublished list and wires each card action to the view model. Actions
 * either navigate by page key, set event holders for heating, copying and delete confirmation,
 * publish deposit-requiring auctions, or use extras and auction state for toasts and order
 * navigation.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.common.showToast
import app.route.OrderNavigator2
import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.product_management.model.ProductsExtras
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isRoll
import app.product.model.PublishStatus

@Composable
fun UnpublishedProduct(
    productWithOvsInfo: ProductManagementViewModel.ProductWithOvsInfo,
    productManageVM: ProductManagementViewModel,
    extras: ProductsExtras?
) {
    val context = LocalContext.current
    val seller = productWithOvsInfo.product
    // A missing extras value counts as no deposit requirement, so onWithdrawAuction then takes the
    // copy branch.
    val auctionNeedSellerPayDeposit = productManageVM.getProductsExtras().value?.auctionNeedSellerPayDeposit ?: false

    ProductItem(
        publishStatus = PublishStatus.UNPUBLISHED,
        compact = productWithOvsInfo.ovs,
        product = seller,
        onClick = if (seller.productType.isRoll) {
            // Roll products get no whole-card click and use onHeatingClick instead; every other
            // type opens the management detail page.
            null
        } else {
            {
                productManageVM.routeToTargetPage("product_manage_detail_page", productWithOvsInfo)
            }
        },
        onHeatingClick = if (seller.productType.isRoll) {
            {
                // Setting the heating event hands this product to whatever observes it, instead of
                // acting here.
                productManageVM.getHeatingEvent().value = productWithOvsInfo
            }
        } else {
            null
        },
        onContentClick = {
            productManageVM.routeToTargetPage("product_detail_page", productWithOvsInfo)
        },
        onWithdrawAuction = {
            if (seller.productType.isAuction && auctionNeedSellerPayDeposit) {
                // Only an auction whose seller must pay a deposit is published directly; any other
                // product is posted to the copy event.
                productManageVM.publishProduct(context, productWithOvsInfo)
            } else {
                productManageVM.getCopyEvent().value = productWithOvsInfo
            }
        },
        onEdit = {
            productManageVM.routeToTargetPage("product_manage_detail_page", productWithOvsInfo)
        },
        onDelete = {
            productManageVM.getUiState().showDeleteDialog.value = productWithOvsInfo
        },
        onRollAgain = {
            if (extras?.canPublishRoll == true) {
                // Requires the extras parameter to be present with canPublishRoll true; otherwise
                // its tip is toasted, and a null tip does nothing.
                productManageVM.routeToCreateProduct(productWithOvsInfo)
            } else {
                extras?.publishRollTip?.let {
                    showToast(context, it)
                }
            }
        },
        onAuctionResult = {
            seller.auctioningStateInfo?.winStoreOrderId?.let {
                // The order opens only when the auction has a winning store order id.
                OrderNavigator2.openOrderDetail(context, it)
            }
        }
    )
}
