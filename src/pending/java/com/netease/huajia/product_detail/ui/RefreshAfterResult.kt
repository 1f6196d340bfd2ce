/*
 * Reloads the product detail while showing the refreshing indicator, and clears it on every
 * outcome.
 */
package com.netease.huajia.product_detail.ui

import app.loadable.LoadState

internal suspend fun ProductDetailActivity.refreshAfterResult() {
    viewModel.setRefreshing(true)
    when (viewModel.loadProductDetail(this, productId)) {
        // Only a retryable error also shows the stored load error message as a toast.
        LoadState.ERROR_CAN_BE_RETRIED -> {
            viewModel.setRefreshing(false)
            showToast(viewModel.uiState.loadErrorMessage)
        }
        else -> viewModel.setRefreshing(false)
    }
}
