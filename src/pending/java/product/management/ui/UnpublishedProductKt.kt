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
    // Reads the current extras value once per composition; absent extras count as no deposit
    // required.
    val auctionNeedSellerPayDeposit = productManageVM.productsExtras.f()?.auctionNeedSellerPayDeposit ?: false

    ProductItem(
        publishStatus = PublishStatus.UNPUBLISHED,
        isOverseasShipping = productWithOvsInfo.isOvs(),
        seller = seller,
        onEditClick = if (seller.productType.isRoll()) {
            null
        } else {
            {
                productManageVM.routeToTargetPage("product_manage_detail_page", productWithOvsInfo)
            }
        },
        onHeatingClick = if (seller.productType.isRoll()) {
            {
                productManageVM.heatingEvent.o(productWithOvsInfo)
            }
        } else {
            null
        },
        onProductDetailClick = {
            productManageVM.routeToTargetPage("product_detail_page", productWithOvsInfo)
        },
        onCopyClick = {
            if (seller.productType.isAuction() && auctionNeedSellerPayDeposit) {
                productManageVM.publishProduct(context, productWithOvsInfo)
            } else {
                productManageVM.copyEvent.o(productWithOvsInfo)
            }
        },
        onUnpublishClick = {
            productManageVM.routeToTargetPage("product_manage_detail_page", productWithOvsInfo)
        },
        onDeleteClick = {
            productManageVM.uiState.showDeleteDialog.value = true
        },
        onPublishRollClick = {
            if (extras?.canPublishRoll == true) {
                productManageVM.copyProduct(productWithOvsInfo)
            } else {
                extras?.publishRollTip?.let {
                    showToast(context, it)
                }
            }
        },
        onOrderDetailClick = {
            seller.auctioningStateInfo?.winStoreOrderId?.let {
                OrderNavigator2.openOrderDetail(context, it)
            }
        }
    )
}
