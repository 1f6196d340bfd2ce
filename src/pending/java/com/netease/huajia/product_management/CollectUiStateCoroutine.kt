package com.netease.huajia.product_management

import androidx.compose.ui.platform.SoftwareKeyboardController
import app.category.Category
import app.route.ListingMode
import app.route.ProductDetailNavigator
import app.route.ProductListingArgs
import app.route.ProductManagementRoutes
import app.nav.UnitArg
import app.product.state.ProductManageRouteEvent

internal class CollectUiStateCoroutine(
    private val activity: ProductManagementActivity,
    private val indicator: SoftwareKeyboardController?
) {
    suspend fun run() {
        val viewModel = activity.getViewModelOf(activity)
        // Keyboard visibility is driven by the view model and mirrored onto the controller for as
        // long as the activity lifecycle allows.
        viewModel.uiState.keyboardVisible.observe(
            activity,
            FunctionObserver(::setIndicatorVisible)
        )
        // collect suspends for the life of this coroutine, so nothing placed after it in run would
        // execute while events keep arriving.
        viewModel.eventChannel.collect { event ->
            when (event) {
                is ProductManageRouteEvent.ShowToast -> {
                    activity.showToast(event.msg)
                }

                is ProductManageRouteEvent.RouteToListingAreaScopeSelectPage -> {
                    activity.productListingAreaScopeLauncher.launch(UnitArg.INSTANCE)
                }

                is ProductManageRouteEvent.RouteToCreateProduct -> {
                    val copy = event.productWithOvsInfoToCopy
                    // Without a product to copy, the user first picks a product type, and no
                    // listing args are built.
                    if (copy == null) {
                        activity.productTypeSelectorLauncher.launch(UnitArg.INSTANCE)
                        return@collect
                    }
                    activity.onProductListArgs(
                        ProductListingArgs(
                            mode = ListingMode.LISTING,
                            initialProductType = copy.product.type,
                            initialIsOvs = copy.isOvs,
                            productIdToCopy = copy.product.id
                        )
                    )
                }

                is ProductManageRouteEvent.RouteBackEvent -> Unit
                is ProductManageRouteEvent.RoutePageEvent -> {
                    val page = event.page
                    // Page names are compared as exact strings; an unknown page name falls through
                    // and does nothing.
                    if (page == "product_manage_detail_page") {
                        // A detail-page event without product info is dropped.
                        val info = event.productWithOvsInfo ?: return@collect
                        // Remembers the tab type before launching, so a later listing result can
                        // switch to the matching tab.
                        activity.setSwitchToOvsTab(activity, info.isOvs)
                        activity.productManageDetailLauncher.launch(
                            ProductManagementRoutes.ManagementDetailArgs(
                                isOvs = info.isOvs,
                                productId = info.product.id
                            )
                        )
                        return@collect
                    }
                    if (page == "product_detail_page") {
                        event.productWithOvsInfo ?: return@collect
                        ProductDetailNavigator.openProductDetail(
                            activity,
                            productId = event.productWithOvsInfo.product.id,
                            source = Category.PRODUCT_MANAGEMENT,
                            isOvs = event.productWithOvsInfo.isOvs
                        )
                    }
                }

                is ProductManageRouteEvent.RouteToProductEditPage -> {
                    activity.onProductListArgs(
                        ProductListingArgs(
                            initialIsOvs = event.productWithOvsInfo.isOvs,
                            mode = ListingMode.EDIT,
                            productIdToEdit = event.productWithOvsInfo.product.id,
                            launchAimForEdit = event.launchAimForEdit
                        )
                    )
                }

                is ProductManageRouteEvent.RouteToHeatingPage -> {
                    activity.heatingLauncher.launch(
                        ProductManagementRoutes.ProductHeatingArgs(
                            event.productWithOvsInfo.product,
                            event.productWithOvsInfo.isOvs
                        )
                    )
                }
            }
        }
    }

    /**
     * A null controller makes both show and hide silent no-ops.
     */
    private fun setIndicatorVisible(visible: Boolean) {
        if (visible) {
            indicator?.show()
        } else {
            indicator?.hide()
        }
    }
}
