/*
 * Acts on the listing area choice. Oversea stores and launches oversea listing args for the
 * general product type, while domestic only refreshes the login state.
 */
package com.netease.huajia.home.ui

import app.route.ProductListingAreaScopeSelectBaseActivity
import app.route.ProductListingAreaScopeSelectResults
import app.route.ProductListingArgs
import app.route.ListingMode
import com.netease.huajia.products.model.ProductType

class ProductTypeSelectCallback(
    private val activity: MainActivity
) : ProductListingAreaScopeSelectBaseActivity() {
    override fun onResult(result: ProductListingAreaScopeSelectResults?) {
        // A null result returns at once, with no refresh and no launch.
        if (result == null) return
        if (result.oversea) {
            val args = ProductListingArgs(
                oversea = true,
                productListingType = ListingMode.LISTING,
                productType = ProductType.General
            )
            MainActivity.setNavHost(activity, args)
            // The args are put on the nav host before launching, in the same order as
            // ProductStatusSelectCallback.
            MainActivity.getProductListLauncher(activity).launch(args)
        } else {
            MainActivity.refreshLoginState(activity)
        }
    }
}
