/*
 * After a product type is picked, builds domestic listing args for that type and stores them on
 * the activity's nav host. It then launches the product list with the same args; a null result
 * does nothing.
 */
package com.netease.huajia.home.ui

import app.route.ListingMode
import app.route.ProductListingArgs
import app.route.ProductTypeSelectorActivityBase
import app.route.ProductTypeSelectorResults

class ProductStatusSelectCallback(
    private val activity: MainActivity
) : ProductTypeSelectorActivityBase() {
    override fun onResult(result: ProductTypeSelectorResults?) {
        val type = result ?: return
        val args = ProductListingArgs(
            oversea = false,
            productListingType = ListingMode.LISTING,
            productType = type.selectedType
        )
        MainActivity.setNavHost(activity, args)
        MainActivity.getProductListLauncher(activity).launch(args)
    }
}
