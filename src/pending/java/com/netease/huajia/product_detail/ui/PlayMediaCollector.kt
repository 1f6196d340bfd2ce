/*
 * Drives the activity's media player from PlayMedia events: a play event starts the given URL, and
 * any other event stops playback.
 */
package com.netease.huajia.product_detail.ui

import productdetail.BaseProductDetailViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PlayMediaCollector(
    private val activity: ProductDetailActivity,
) : FlowCollector<BaseProductDetailViewModel.PlayMedia> {
    override suspend fun emit(value: BaseProductDetailViewModel.PlayMedia) {
        if (value.isPlay) {
            activity.mediaPlayer.play(value.url)
        } else {
            // stop takes no URL, so the event's url goes unused here.
            activity.mediaPlayer.stop()
        }
    }
}
