/*
 * Forwards a non-null tag selector result to the view model's applyTagSelectorResult; null results
 * are ignored.
 */
package com.netease.huajia.product_listing

import app.route.TagSelectorActivityBase as TagSelectorContract
import app.route.TagSelectorResults

class ProductStateCallback(private val viewModel: ProductListingViewModel) : TagSelectorContract() {
    override fun onResult(result: TagSelectorResults?) {
        result ?: return
        viewModel.applyTagSelectorResult(result)
    }
}
