/*
 * Subscribes to the shared EventBus and hands each emission to an OrderPriceUpdater, suspending
 * while collection lasts.
 */
package com.netease.huajia.product_order_preview

import app.repository2.EventBus

internal class OrderPriceLoader(private val activity: ConfirmOrderActivity) {
    suspend fun load() {
        val eventBus = EventBus.sharedEvents
        eventBus.collect(
            OrderPriceUpdater(
            activity
        )
        )
    }
}
