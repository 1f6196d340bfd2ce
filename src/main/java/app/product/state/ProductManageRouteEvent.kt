/*
 * Closed set of navigation and one-shot UI events for product management screens, so a when over
 * them can be exhaustive.
 */
package app.product.state

import app.route.StockUpdateMode
import com.netease.huajia.product_management.ProductManagementViewModel

sealed class ProductManageRouteEvent {


    /**
     * The product argument may be null; when present, it carries the product to copy into the new
     * one.
     */
    data class RouteToCreateProduct(
        val productWithOvsInfoToCopy: ProductManagementViewModel.ProductWithOvsInfo?,
    ) : ProductManageRouteEvent()

    data class RouteToProductEditPage(
        val productWithOvsInfo: ProductManagementViewModel.ProductWithOvsInfo,
        val launchAimForEdit: StockUpdateMode,
    ) : ProductManageRouteEvent()

    data class RouteToHeatingPage(
        val productWithOvsInfo: ProductManagementViewModel.ProductWithOvsInfo,
    ) : ProductManageRouteEvent()

    data class RoutePageEvent(
        val page: String,
        val productWithOvsInfo: ProductManagementViewModel.ProductWithOvsInfo?,
    ) : ProductManageRouteEvent()

    object RouteBackEvent : ProductManageRouteEvent()
    /**
     * As a data object its toString prints its name, unlike RouteBackEvent.
     */
    data object RouteToListingAreaScopeSelectPage: ProductManageRouteEvent()

    data class ShowToast(val msg: String): ProductManageRouteEvent()
}
