/*
 * Feeds the confirm-order ViewModel's events into an OrderEventHandler, and suspends for as long
 * as that collection runs.
 */
package com.netease.huajia.product_order_preview

internal class OrderEventCollector(private val activity: ConfirmOrderActivity) {
    suspend fun collectEvents() {
        val viewModel = ConfirmOrderActivity.getViewModelOf(activity)
        viewModel.events.collect(
            OrderEventHandler(
            activity
        )
        )
    }
}
