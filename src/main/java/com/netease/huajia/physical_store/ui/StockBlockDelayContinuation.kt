/*
 * Pauses 100 milliseconds, then asks the receiving requester to bring its attached content into
 * view.
 */
package com.netease.huajia.physical_store.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
suspend fun BringIntoViewRequester.StockBlockDelayContinuation() {
    val requester = this
    // Cancelling the coroutine during this pause skips the scroll.
    delay(100)
    requester.bringIntoView()
}
