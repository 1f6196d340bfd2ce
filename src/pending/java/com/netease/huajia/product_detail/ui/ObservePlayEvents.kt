/*
 * Collects the view model's play events into a PlayMediaCollector bound to this activity.
 */
package com.netease.huajia.product_detail.ui

private suspend fun ProductDetailActivity.observePlayEvents() {
    viewModel.playEventsFlow.collect(
        PlayMediaCollector(
            activity = this,
        ),
    )
}
