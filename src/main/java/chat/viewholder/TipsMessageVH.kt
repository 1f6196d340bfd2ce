/*
 * Renders tip messages inside the IM message scaffold, choosing one of three presentations from a
 * numeric type encoded in the message text. bindMessage splits the raw content into a type and a
 * text. The composables then wrap the result in AppTheme and the scaffold before showing a
 * subscription title, a block notice or a plain caption.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.calroria.IMMessageScaffold
import app.calroria.ImBlockMessage
import app.calroria.SubscribeTitle
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import compose.withAlpha

internal class TipsMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // Content is either "type,text" or plain text
        val content = chatMessageInfo.message.content
        // For example, "1,New works" gives type 1 with the text "New works", and "hello" gives one
        // part and is shown whole; "2,a,b" has three parts, so a tip whose text contains a comma
        // is shown whole as type 0.
        val parts = content.split(',')
        // Two-part content with a non-numeric prefix such as "x,hello" is also shown whole as
        // plain text with type 0.
        val typed = parts.size == 2 && parts[0].toIntOrNull() != null
        val type = if (typed) parts[0].toInt() else 0
        val text = if (typed) parts[1] else chatMessageInfo.message.content
        composeView.setContent {
            renderTipsContent(chatMessageInfo, type, text)
        }
    }

    @Composable
    private fun renderTipsContent(
        chatMessageInfo: ChatMessageInfo,
        type: Int,
        text: String?,
    ) {
        AppTheme {
            renderTipsBody(chatMessageInfo, type, text)
        }
    }

    @Composable
    private fun renderTipsBody(
        chatMessageInfo: ChatMessageInfo,
        type: Int,
        text: String?,
    ) {
        IMMessageScaffold(chatMessageInfo = chatMessageInfo) {
            renderTipsItem(type, text)
        }
    }

    @Composable
    private fun renderTipsItem(type: Int, text: String?) {
        // Any type other than 1 or 2, such as "5,hi", falls through to a caption in secondary
        // alpha that shows just "hi".
        when (type) {
            1 -> SubscribeTitle(title = text)
            2 -> ImBlockMessage(content = text)
            else -> {
                Text(
                    text = text!!,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption
                )
            }
        }
    }
}
