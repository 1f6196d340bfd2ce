/*
 * Collects the view model's event flow and passes each event to a new save collector. The call
 * suspends for as long as collection continues.
 */
package com.netease.huajia.watermark.ui

import kotlinx.coroutines.CoroutineScope

internal class WatermarkActivityTopBarCoroutine(private val activity: WatermarkActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.events.collect(WatermarkActivitySaveCollector(activity))
    }
}
