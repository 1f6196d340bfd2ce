/*
 * Hosts the imui.ImAgreeButton composable inside an Android View, themed by AppTheme, and forwards
 * each tap to the handler currently held in onClick.
 */
package com.netease.huajia.im_ui.view

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.AppTheme

@SuppressLint("ViewConstructor")
class ImAgreeButton protected constructor() : AbstractComposeView(null, null) {

    /**
     * onClickState starts with an empty handler until a caller assigns onClick.
     */
    private var onClickState: MutableState<() -> Unit> = mutableStateOf({})
    /**
     * Assigning a new handler updates Compose state, so the button recomposes with the new lambda
     * rather than keeping the old one.
     */
    var onClick: () -> Unit
        get() = onClickState.value
        set(value) { onClickState.value = value }

    @Composable
    private fun composeButton(self: ImAgreeButton) {
        imui.ImAgreeButton(
            onClick = self.onClick,
        )
    }

    @Composable
    override fun Content() {
        val self = this
        AppTheme {
            composeButton(self)
        }
    }
}
