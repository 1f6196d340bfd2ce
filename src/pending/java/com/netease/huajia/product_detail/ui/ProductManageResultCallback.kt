/*
 * Handles the product management screen's result: only refresh_current_page triggers a reload,
 * launched on the activity's coroutine scope.
 */
package com.netease.huajia.product_detail.ui

import app.route.ProductManagementRoutes
import app.nav.StringResult
import kotlinx.coroutines.launch

class ProductManageResultCallback(
    private val activity: ProductDetailActivity,
) : ProductManagementRoutes.ProductManagementDetailActivityRoute() {
    override fun onResult(result: StringResult?) {
        // A null result, or any other value, leaves the page untouched.
        if (result?.value == "refresh_current_page") {
            activity.coroutineScope.launch {
                activity.refreshAfterResult()
            }
        }
    }
}
