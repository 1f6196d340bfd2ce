/*
 * Shows any chat message as text through IMTextMessageLayout, using the translator state supplied
 * at construction. bindMessage does no type check and ignores payloads. On every bind it sets
 * Compose content wrapped in AppTheme.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.theme.AppTheme
import chat.audit.IMTranslatorState
import chatmessage.ChatMessageInfo

class TextMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val translatorState: IMTranslatorState,
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        composeView.setContent {
            renderContent(chatMessageInfo)
        }
    }

    @Composable
    private fun renderContent(
        chatMessageInfo: ChatMessageInfo,
    ) {
        AppTheme {
            renderTranslatedText(chatMessageInfo)
        }
    }

    @Composable
    private fun renderTranslatedText(
        chatMessageInfo: ChatMessageInfo,
    ) {
        // translatorState is the same for every message this holder binds, because it is fixed in
        // the constructor and not read from the message.
        IMTextMessageLayout(
            isSelf = senderIsMe,
            translatorState = translatorState,
            messageInfo = chatMessageInfo,
            menuState = messageActions,
            onLongPress = resendMsgClicked
        )
    }


}
