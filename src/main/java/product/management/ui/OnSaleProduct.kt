/*
 * Renders one on-sale product card by passing the product and its ovs flag to ProductItem with
 * ON_SALE status. It wires each action to the view model: card and edit open the manage-detail
 * page, content opens the product detail page, take-down requests unpublishing, and heating routes
 * to product heating.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import app.product.model.PublishStatus
import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isRoll

@Composable
fun OnSaleProduct(
    productWithOvsInfo: ProductManagementViewModel.ProductWithOvsInfo,
    productManageVM: ProductManagementViewModel,
) {
    // Roll and auction products pass null for the card click, while other types open the
    // manage-detail page, the same target as onEdit.
    ProductItem(
        publishStatus = PublishStatus.ON_SALE,
        compact = productWithOvsInfo.ovs,
        product = productWithOvsInfo.product,
        onClick = if (
            productWithOvsInfo.product.productType.isRoll || productWithOvsInfo.product.productType.isAuction
        ) null else {
            { productManageVM.routeToTargetPage("product_manage_detail_page", productWithOvsInfo) }
        },
        onContentClick = {
            productManageVM.routeToTargetPage("product_detail_page", productWithOvsInfo)
        },
        onTakeDown = {
            productManageVM.requestUnpublishProduct(productWithOvsInfo)
        },
        onEdit = {
            productManageVM.routeToTargetPage("product_manage_detail_page", productWithOvsInfo)
        },
        onHeatingClick = {
            productManageVM.routeToProductHeating(productWithOvsInfo)
        }
    )
}
