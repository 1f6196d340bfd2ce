/*
 * Composable content holder that draws ChatMoreExtraOption with the caller's modifier; each
 * dismiss request from that option runs the onDismiss callback stored at construction.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import chatmore.ChatMoreExtraOption
import x.M_2

internal class ChatMoreDialogItem(private val onDismiss: () -> Unit) {
    @Composable
    operator fun invoke(
        scope: M_2,
        modifier: Modifier
    ) {
        ChatMoreExtraOption(
            modifier = modifier,
            onDismiss = { onDismiss.invoke() }
        )
    }
}
