/*
 * Puts the themed RejectButton composable into a classic View; assigning onClick swaps the handler
 * through Compose state, and the default lambda does nothing.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import imui.RejectButton
import app.theme.AppTheme

class ImRejectButton(context: Context) : AbstractComposeView(context) {
    var onClick: () -> Unit by mutableStateOf({})

    @Composable
    override fun Content() {
        AppTheme {
            RejectButton(onClick = onClick)
        }
    }
}
