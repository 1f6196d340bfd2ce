/*
 * Maps the string returned by the detail screen to an action on ProductManagementActivity:
 * switching to the on-sale tab, routing to unaudited items, or navigating back in a coroutine.
 */
package com.netease.huajia.product_management

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.nav.StringResult
import app.route.ProductManagementRoutes.ProductManagementDetailActivityRoute

internal class ProductActionCallback(
    private val activity: ProductManagementActivity
) : ProductManagementDetailActivityRoute() {

    override fun onActivityResult(result: StringResult?) {
        // A null or unrecognised value matches no branch and does nothing.
        when (result?.value) {
            "view_on_sale" -> activity.onSwitchToOvs(activity.switchToOvsTab)
            "view_audit_progress" -> activity.onRouteToUnaudited(activity.switchToOvsTab)
            "refresh_current_page" -> activity.lifecycleScope.launch {
                activity.viewModel.navigateBack()
            }
        }
    }
}
