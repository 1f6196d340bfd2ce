/*
 * Shows a load-state container whose onPinnedRequired action runs loadChatData on the activity.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import loadview.LoadStateContainer
import app.loadable.LoadState

@Composable
internal fun InitViewContent(activity: ChatActivity) {
    // remember keeps this same state object across recompositions. It starts as LOADED.
    val loadStatus = remember {
        mutableStateOf(LoadState.LOADED)
    }
    LoadStateContainer(
        loadStatus = loadStatus,
        onPinnedRequired = { InitViewLoadCoroutine(activity).invoke() }
    )
}
