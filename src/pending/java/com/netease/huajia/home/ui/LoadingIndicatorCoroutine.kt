/*
 * Clears the watermark loading flag two seconds later, but only if the flag was set when the call
 * began.
 */
package com.netease.huajia.home.ui

import kotlinx.coroutines.delay

internal suspend fun MainActivity.hideLoadingIndicator() {
    val loading = MainActivity.getWatermarkViewModelOf(this).getLoadingState()

    if (loading.value) {
        delay(2000)
        MainActivity.getWatermarkViewModelOf(this).getLoadingState().value = false
    }
}
