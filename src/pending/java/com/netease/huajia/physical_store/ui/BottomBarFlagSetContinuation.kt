/*
 * Sets the receiver's getCalculating flag to true, like BottomBarAltFlagSetContinuation.
 */
package com.netease.huajia.physical_store.ui

import nordanex.FilterState

suspend fun FilterState.BottomBarFlagSetContinuation() {
    val state = this
    state.getCalculating.value = true
}
