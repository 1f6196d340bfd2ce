/*
 * Calls openImageViewer with a fixed source tag and the stored page index, then sets
 * imageViewerVisible to false.
 */
package app.productlisting.ui

import com.netease.huajia.product_listing.ProductListingViewModel

private class ImageViewerPageReset(
    val viewModel: ProductListingViewModel,
    private val pageIndex: Int,
) {
    suspend operator fun invoke() {
        viewModel.openImageViewer("image_viewer_page_from_product", pageIndex)
        viewModel.dialogState.imageViewerVisible.value = false
    }

}
