/*
 * Waits on the shader layer for the version read at call time, then unchecks the agreement state
 * in the confirm-order ViewModel.
 */
package com.netease.huajia.product_order_preview

import graphics.ShaderLayer

internal class PaymentStatusRefresher(
    private val layer: ShaderLayer,
    private val activity: ConfirmOrderActivity,
) {
    suspend fun refresh() {
        val currentCount = layer.currentVersion()
        layer.awaitVersion(currentCount)
        ConfirmOrderActivity.getViewModelOf(activity).agreementState.setChecked(false)
    }
}
