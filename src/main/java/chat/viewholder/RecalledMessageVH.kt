/*
 * Shows the placeholder text for a recalled message. Unlike the other holders, bindMessage reads a
 * plain content string straight from RecalledMessage rather than a data object. That string goes
 * through recalledContent for theming and recalledScaffold for the message frame, and recalledText
 * renders it with no click, menu or retry handlers.
 */
package chat.viewholder

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.RecalledMessage
import compose.withAlpha
import im.customattachment.CustomAttachment
import android.view.View
import chatmessage.ChatMessageInfo
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.calroria.IMMessageScaffold

class RecalledMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView) {
    @Composable
    private fun recalledContent(
        chatMessageInfo: ChatMessageInfo,
        content: String
    ) {
        AppTheme {
            recalledScaffold(chatMessageInfo,content)
        }
    }

    @Composable
    private fun recalledScaffold(
        chatMessageInfo: ChatMessageInfo,
        content:String
    ){
        IMMessageScaffold(
            chatMessageInfo = chatMessageInfo
        ){
            recalledText(content,this)
        }
    }

    @Composable
    private fun recalledText(content:String,rowScope:BoxScope){
        Text(
            text = content,
            color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body2

        )
    }


    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val message =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? RecalledMessage
        // If the attachment is not a RecalledMessage or its content is null, the method returns
        // before setContent, so the view keeps its earlier composition.
        val content = message?.content ?: return
        composeView.setContent {
            recalledContent(chatMessageInfo, content)
        }
    }

}
