/*
 * Composable content holder that draws ChatMoreOption with the caller's modifier and routes each
 * dismiss request from it to the onDismiss callback given at construction.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import chatmore.ChatMoreOption
import x.M_2

internal class ChatMoreDialogContent(private val onDismiss: () -> Unit) {
    @Composable
    operator fun invoke(
        scope: M_2,
        modifier: Modifier
    ) {
        ChatMoreOption(
            modifier = modifier,
            onDismiss = { onDismiss() }
        )
    }
}
