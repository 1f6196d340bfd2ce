/*
 * Delegates to the receiver's loadData; anything it throws reaches the caller.
 */
package com.netease.huajia.physical_store.ui

import nordanex.FilterState

suspend fun FilterState.NordaNexDetailLoadContinuation() {
    val state = this
    state.loadData()
}
