/*
 * Starts a payment status refresh in the given scope only when shouldRefresh is true; otherwise
 * start does nothing.
 */
package com.netease.huajia.product_order_preview

import graphics.ShaderLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PaymentStatusLauncher(
    private val shouldRefresh: Boolean,
    private val scope: CoroutineScope,
    private val layer: ShaderLayer,
    private val activity: ConfirmOrderActivity,
) {
    fun start() {
        if (shouldRefresh) {
            // The refresh runs in a new coroutine, so start returns without waiting for it.
            scope.launch {
                val refresher = PaymentStatusRefresher(layer, activity)
                refresher.refresh()
            }
        }
    }
}
