/*
 * Routes the area-scope selection for a ProductManagementActivity. An overseas choice opens
 * listing at once through onProductListArgs. Any other choice first awaits the view model's
 * create-permission check, and the product type selector opens only if that check passes.
 */
package com.netease.huajia.product_management

import com.netease.huajia.products.model.ProductType
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.nav.UnitArg
import app.route.ListingMode
import app.route.ProductListingArgs
import app.route.ProductListingAreaScopeSelectBaseActivity
import app.route.ProductListingAreaScopeSelectResults

internal class ListingAreaCallback(
    private val activity: ProductManagementActivity
) : ProductListingAreaScopeSelectBaseActivity() {

    override fun onActivityResult(result: ProductListingAreaScopeSelectResults?) {
        // A null result is ignored, so no screen opens.
        if (result == null) {
            return
        }
        // The overseas area goes straight to listing as a General product with oversea set;
        // otherwise the create permission is checked before the type selector opens.
        if (result.oversea) {
            with(activity) {
                onProductListArgs(
                    ProductListingArgs(
                        oversea = true,
                        productListingType = ListingMode.LISTING,
                        productType = ProductType.General
                    )
                )
            }
        } else {
            with(activity) {
                // The permission check suspends, so it runs in the activity's lifecycleScope,
                // which cancels it if the activity is destroyed.
                lifecycleScope.launch {
                    val hasCreatePermission = viewModel.checkCreatePermission()
                    // If permission is denied, the coroutine returns and the selector never
                    // launches.
                    if (!hasCreatePermission) {
                        return@launch
                    }
                    productTypeSelectorLauncher.launch(UnitArg)
                }
            }
        }
    }
}
