/*
 * Hosts the OrderOperationPrompt composable in a classic View, showing the text held in content
 * and recomposing when it is reassigned; content may be null or empty.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import imui.OrderOperationPrompt
import app.theme.AppTheme

class OrderOperationPromptLayout(context: Context) : AbstractComposeView(context) {
    var content by mutableStateOf<String?>("")

    @Composable
    override fun Content() {
        AppTheme { OrderOperationPrompt(content = content) }
    }
}
