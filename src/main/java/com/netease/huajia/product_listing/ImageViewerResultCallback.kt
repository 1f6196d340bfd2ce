/*
 * Applies edits returned by the editable image viewer to the product images; a null result leaves
 * them untouched.
 */
package com.netease.huajia.product_listing

import app.route.ImageViewerLauncher

class ImageViewerResultCallback(private val activity: ProductListingActivity) : ImageViewerLauncher.EditableImageViewerActivityBase() {
    override fun onResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
        result ?: return
        // The merged list is built before clear(), because applyResults reads the current images
        // and clearing first would leave it nothing to merge.
        val medias = with(ImageViewerLauncher) { activity.viewModel.productImages.applyResults(result) }
        activity.viewModel.productImages.clear()
        activity.viewModel.productImages.addAll(medias)
    }
}
