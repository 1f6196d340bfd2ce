/*
 * Connects the product-management activity to its view model. It first mirrors the view model's
 * soft-keyboard flag onto a keyboard controller, with the activity as the observer's owner. It
 * then collects the view model's event channel, turning each route event into a toast, an
 * activity-result launch or a direct navigation. run suspends for as long as that collection
 * lasts.
 */
package com.netease.huajia.product_management

import androidx.compose.ui.platform.SoftwareKeyboardController
import app.category.ListPage
import app.route.ListingMode
import app.route.ProductDetailNavigator
import app.route.ProductListingArgs
import app.route.ProductManagementRoutes
import app.nav.UnitArg
import app.common.showToast
import com.netease.huajia.ui.work.edit.FunctionObserver
import app.product.state.ProductManageRouteEvent

/**
 * The handlers use the activity's launchers, fields and view model; a null indicator makes
 * keyboard changes do nothing.
 */
internal class CollectUiStateCoroutine(
    private val activity: ProductManagementActivity,
    private val indicator: SoftwareKeyboardController?
) {
    suspend fun run() {
        val viewModel = activity.viewModel
        // This is registered before collecting because collect suspends, so anything placed after
        // it would not run until the channel stops.
        viewModel.getUiState().showSoftKeyBoard.observe(
            activity,
            FunctionObserver(::setIndicatorVisible)
        )
        // Events are handled one at a time in arrival order, and each return@collect ends only the
        // current event, not the collection.
        viewModel.getEventChannel().collect { event ->
            when (event) {
                is ProductManageRouteEvent.ShowToast -> {
                    activity.showToast(event.msg)
                }

                is ProductManageRouteEvent.RouteToListingAreaScopeSelectPage -> {
                    activity.productListingAreaScopeLauncher.launch(UnitArg)
                }

                is ProductManageRouteEvent.RouteToCreateProduct -> {
                    // With no product to copy, the user must first pick a type through the
                    // selector; with one, listing opens directly in LISTING mode, reusing the
                    // copied product's type, oversea flag and id.
                    val copy = event.productWithOvsInfoToCopy
                    if (copy == null) {
                        activity.productTypeSelectorLauncher.launch(UnitArg)
                        return@collect
                    }
                    activity.onProductListArgs(
                        ProductListingArgs(
                            productListingType = ListingMode.LISTING,
                            productType = copy.product.productType,
                            oversea = copy.ovs,
                            productIdForCopying = copy.product.id
                        )
                    )
                }

                is ProductManageRouteEvent.RouteBackEvent -> Unit
                is ProductManageRouteEvent.RoutePageEvent -> {
                    val page = event.page
                    // Only two page strings are handled; any other value, or a matching page with
                    // no product info, does nothing.
                    if (page == "product_manage_detail_page") {
                        val info = event.productWithOvsInfo ?: return@collect
                        // The flag is stored before launching so ListingTabResultCallback can
                        // later read it to choose which tab to switch to.
                        activity.switchToOvsTab = info.ovs
                        activity.productManageDetailLauncher.launch(
                            ProductManagementRoutes.ManagementDetailArgs(
                                oversea = info.ovs,
                                productId = info.product.id
                            )
                        )
                        return@collect
                    }
                    if (page == "product_detail_page") {
                        event.productWithOvsInfo ?: return@collect
                        ProductDetailNavigator.openProductDetail(
                            activity,
                            id = event.productWithOvsInfo.product.id,
                            referer = ListPage.PRODUCT_MANAGEMENT,
                            isOversea = event.productWithOvsInfo.ovs
                        )
                    }
                }

                is ProductManageRouteEvent.RouteToProductEditPage -> {
                    // Editing reuses the same listing entry as creation, differing only in EDIT
                    // mode and the edit-specific id and launch aim.
                    activity.onProductListArgs(
                        ProductListingArgs(
                            oversea = event.productWithOvsInfo.ovs,
                            productListingType = ListingMode.EDIT,
                            productIdForEdit = event.productWithOvsInfo.product.id,
                            launchAimForEdit = event.launchAimForEdit
                        )
                    )
                }

                is ProductManageRouteEvent.RouteToHeatingPage -> {
                    activity.heatingLauncher.launch(
                        ProductManagementRoutes.ProductHeatingArgs(
                            event.productWithOvsInfo.product,
                            event.productWithOvsInfo.ovs
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps the observed Boolean onto show or hide.
     */
    private fun setIndicatorVisible(visible: Boolean) {
        if (visible) {
            indicator?.show()
        } else {
            indicator?.hide()
        }
    }
}
