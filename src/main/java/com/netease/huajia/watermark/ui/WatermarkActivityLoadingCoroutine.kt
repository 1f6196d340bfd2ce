/*
 * Suspend function object that hides the activity's loading indicator when invoked.
 */
package com.netease.huajia.watermark.ui

internal class WatermarkActivityLoadingCoroutine(private val activity: WatermarkActivity) :
    suspend () -> Unit {
    override suspend fun invoke() {
        activity.hideLoading()
    }
}
