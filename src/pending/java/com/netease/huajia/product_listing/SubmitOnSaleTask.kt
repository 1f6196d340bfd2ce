/*
 * Ignores the given scope; invoking it only sends the view model to the on-sale management route.
 */
package com.netease.huajia.product_listing

import kotlinx.coroutines.CoroutineScope

class SubmitOnSaleTask(private val viewModel: ProductListingViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.navigateTo("product_management_on_sale")
    }
}
