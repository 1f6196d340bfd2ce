/*
 * Sets the receiver's getCalculating flag to true; nothing here clears it.
 */
package com.netease.huajia.physical_store.ui

import nordanex.FilterState

suspend fun FilterState.BottomBarAltFlagSetContinuation() {
    val state = this
    state.getCalculating.value = true
}
