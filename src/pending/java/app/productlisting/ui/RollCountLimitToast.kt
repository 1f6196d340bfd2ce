/*
 * Sends a toast, flagged true, saying at most limit draw slots can be set.
 */
package app.productlisting.ui

import com.netease.huajia.product_listing.ProductListingViewModel

private class RollCountLimitToast(
    val viewModel: ProductListingViewModel,
    private val limit: Int,
) {
    suspend operator fun invoke() {
        viewModel.sendToast("抽选名额最多可设置${limit}个", true)
    }
}
