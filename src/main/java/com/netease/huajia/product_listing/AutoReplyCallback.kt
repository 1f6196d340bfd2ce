/*
 * Copies the auto-reply editor's result into the view model: autoReplyContent into extraNote,
 * isAutoReplyOpen into isStageAdjustable, and isAutoSendDemandTableOpen into isAutoConfirmEnabled;
 * a null result changes nothing.
 */
package com.netease.huajia.product_listing

import app.route.ProductAutoReplyActivityBase as AutoReplyContract
import app.route.ProductAutoReplyResults as ProductAutoReplyResult

class AutoReplyCallback(private val viewModel: ProductListingViewModel) : AutoReplyContract() {
    override fun onResult(result: ProductAutoReplyResult?) {
        result ?: return
        viewModel.extraNote = result.autoReplyContent
        viewModel.isStageAdjustable = result.isAutoReplyOpen
        viewModel.isAutoConfirmEnabled = result.isAutoSendDemandTableOpen
    }
}
