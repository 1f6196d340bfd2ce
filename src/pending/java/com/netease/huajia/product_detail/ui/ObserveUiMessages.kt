/*
 * Collects the view model's UI events into a UiMessageCollector. The collector uses the scaffold
 * for snackbars and the inquiry dialog state for file-picking limits, and this call suspends while
 * collecting.
 */
package com.netease.huajia.product_detail.ui

import androidx.compose.material.ScaffoldState
import product.inquiry.ProductInquiryInputDialogState

private suspend fun ProductDetailActivity.observeUiMessages(
    dialogHost: ScaffoldState,
    inquiry: ProductInquiryInputDialogState,
) {
    viewModel.events.collect(
        UiMessageCollector(
            dialogHost = dialogHost,
            activity = this,
            inquiry = inquiry,
        ),
    )
}
