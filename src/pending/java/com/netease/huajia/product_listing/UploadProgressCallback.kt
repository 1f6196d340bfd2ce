/*
 * Upload listener that ignores progress and reports cancellation only when the view model's submit
 * job exists and is cancelled.
 */
package com.netease.huajia.product_listing

import media.download.FileUploadUtil

class UploadProgressCallback(
    private val viewModel: ProductListingViewModel,
) : FileUploadUtil.ProgressListener {

    override fun onProgress(progress: Float) {}

    override fun isCancelled(): Boolean {
        return viewModel.submitJob?.isCancelled == true
    }
}
