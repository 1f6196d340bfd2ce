package com.netease.huajia.product_management

import app.route.ListingMode
import app.route.ProductListingArgs
import app.route.ProductTypeSelectorActivityBase
import app.route.ProductTypeSelectorResults

internal class ListingResultCallback(
    private val activity: ProductManagementActivity
) : ProductTypeSelectorActivityBase() {

    override fun onActivityResult(result: ProductTypeSelectorResults?) {
        // A cancelled type selection does nothing.
        if (result == null) {
            return
        }
        with(activity) {
            // This opens listing with the selected type and oversea false, unlike the overseas
            // path, which uses General and true.
            onProductListArgs(
                ProductListingArgs(
                    oversea = false,
                    productListingType = ListingMode.LISTING,
                    productType = result.selectedType
                )
            )
        }
    }
}
