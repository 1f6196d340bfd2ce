/*
 * Suspend task that ignores its scope and has the view model open the on-sale management route.
 */
package com.netease.huajia.product_listing

import kotlinx.coroutines.CoroutineScope

class PublishOnSaleTask(
    private val viewModel: ProductListingViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.navigateTo("product_management_on_sale")
    }
}
