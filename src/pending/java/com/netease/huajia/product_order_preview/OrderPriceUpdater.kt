/*
 * On each event-bus signal, reloads the order preview for the product and SKU ids held in the
 * ViewModel's premium state.
 */
package com.netease.huajia.product_order_preview

import kotlinx.coroutines.flow.FlowCollector

internal class OrderPriceUpdater(private val activity: ConfirmOrderActivity) : FlowCollector<Unit> {
    private fun noop() { }

    override suspend fun emit(value: Unit) {
        val viewModel = ConfirmOrderActivity.getViewModelOf(activity)
        // Unexpected load errors are passed to noop and ignored.
        viewModel.loadOrderPreviewInfo(
            viewModel.premiumState.productIds, viewModel.premiumState.skuIds,
            onUnexpectedError = ::noop
        )
    }
}
