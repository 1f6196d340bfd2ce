/*
 * Turns the listing screen's string result into a jump to product management. It picks the
 * unpublished or on-sale sub-tab and an oversea or domestic main tab.
 */
package com.netease.huajia.home.ui

import app.nav.StringResult
import app.product.model.PublishStatus
import app.route.ProductListingActivityBase
import app.route.ProductManagementRoutes

class ProductStatusNavigator(
    private val activity: MainActivity
) : ProductListingActivityBase() {
    override fun onResult(result: StringResult?) {
        // A null oversea info, or an oversea value that is false or null, means domestic. Only an
        // explicit true selects the oversea main tab.
        val useOversea = (MainActivity.getOversea(activity)?.oversea == true)
        val initialTab = if (useOversea)
            ProductManagementRoutes.InitialMainTab.OVERSEA else ProductManagementRoutes.InitialMainTab.DOMESTIC

        // Any other string, or a null result, opens nothing, even though the main tab was already
        // worked out.
        when (result?.value) {
            "view_audit_progress" -> {
                ProductManagementRoutes.openProductManagement(
                    activity = activity,
                    selectedSubTabId = PublishStatus.UNPUBLISHED.id,
                    initialMainTab = initialTab
                )
            }

            "view_on_sale" -> {
                ProductManagementRoutes.openProductManagement(
                    activity = activity,
                    selectedSubTabId = PublishStatus.ON_SALE.id,
                    initialMainTab = initialTab
                )
            }
        }
    }
}
