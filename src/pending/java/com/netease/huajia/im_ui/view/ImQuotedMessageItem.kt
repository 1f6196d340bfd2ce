/*
 * Hosts the QuotedMessageItem composable in a classic View so view-based chat rows can show a
 * quoted message with sender, image or text and a click callback. Every property is Compose state,
 * so setting one recomposes the content.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import imui.QuotedMessageItem
import app.theme.AppTheme

class ImQuotedMessageItem(context: Context) : AbstractComposeView(context) {
    var senderName by mutableStateOf("")
    var imageUrl by mutableStateOf("")
    var showText by mutableStateOf("")
    /**
     * Only whether this is null matters here; the type itself is not passed on.
     */
    var msgType by mutableStateOf<MsgTypeEnum?>(null)
    var onClicked: () -> Unit by mutableStateOf({})

    @Composable
    override fun Content() {
        AppTheme {
            // Nothing is shown until a message type is set
            msgType?.let {
                QuotedMessageItem(
                    senderName = senderName,
                    imageUrl = imageUrl,
                    showText = showText,
                    onClicked = onClicked,
                )
            }
        }
    }
}
