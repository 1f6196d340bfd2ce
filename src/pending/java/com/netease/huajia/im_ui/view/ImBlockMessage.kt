/*
 * Shows a block notice with the given tips text inside an Android View by delegating to
 * imui.ImBlockMessage.
 */
package com.netease.huajia.im_ui.view

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView

@SuppressLint("ViewConstructor")
class ImBlockMessage protected constructor() : AbstractComposeView(null, null) {

    private var tipsState: MutableState<String?> = mutableStateOf(null)

    var tips: String?
        get() = tipsState.value
        set(value) { tipsState.value = value }

    @Composable
    override fun Content() {
        // Rendered without an AppTheme wrapper. Because tips is read through Compose state,
        // assigning it triggers a redraw.
        imui.ImBlockMessage(tips)
    }
}
