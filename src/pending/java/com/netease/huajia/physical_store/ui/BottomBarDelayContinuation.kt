/*
 * Only calls previewGoods on the receiving FilterState, adding no delay.
 */
package com.netease.huajia.physical_store.ui

import nordanex.FilterState

suspend fun FilterState.BottomBarDelayContinuation() {
    val state = this
    state.previewGoods()
}
