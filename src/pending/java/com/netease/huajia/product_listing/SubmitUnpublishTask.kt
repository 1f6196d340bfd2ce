/*
 * Suspend task whose only effect is asking the view model to navigate to the unpublished
 * management route.
 */
package com.netease.huajia.product_listing

import kotlinx.coroutines.CoroutineScope

class SubmitUnpublishTask(
    private val viewModel: ProductListingViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.navigateTo("product_management_un_publish")
    }
}
