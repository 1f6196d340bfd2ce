package com.netease.huajia.product_listing

import route.AutoReplyContract
import route.ProductAutoReplyResult

/**
 * Copies the edited auto-reply content, enabled flag and image back into the view model. A null
 * result keeps the current values.
 */
class AutoReplyCallback(private val activity: ProductListingActivity) : AutoReplyContract() {
    override fun onResult(result: ProductAutoReplyResult?) {
        result ?: return
        activity.viewModel.extraNote = result.content
        activity.viewModel.isStageAdjustable = result.enabled
        activity.viewModel.setAutoReplyImage(result.image)
    }
}
