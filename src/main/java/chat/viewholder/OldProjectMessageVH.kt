/*
 * Shows a legacy project message as a Compose card and hands clicks back through the
 * onClickProjectMsg callback given at construction. bindMessage accepts only a CustomAttachment
 * whose msg is a ProjectMessage. It then sets content that goes through AppTheme,
 * IMMessageScaffold and a padded box around ItemLayout. The scaffold's contactInfo lambda forwards
 * the message's action and data strings to the callback.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.calroria.MediaLimit
import app.calroria.msgContentBackground
import app.calroria.IMMessageScaffold
import app.theme.AppTheme
import app.ui.ext.padding as cardStyle
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.ProjectMessage
import im.customattachment.CustomAttachment

class OldProjectMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val onClickProjectMsg: (String, String) -> Unit,
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val message = chatMessageInfo.message.attachment as? CustomAttachment ?: return
        // Either failed cast returns before setContent, which leaves any content from an earlier
        // bind in place.
        val projectMessage = message.msg as? ProjectMessage ?: return

        composeView.setContent {
            renderContent(chatMessageInfo, projectMessage)
        }
    }

    @Composable
    private fun renderContent(
        chatMessageInfo: ChatMessageInfo,
        message: ProjectMessage
    ) {
        AppTheme {
            renderCard(chatMessageInfo, message)
        }
    }

    @Composable
    private fun renderCard(
        chatMessageInfo: ChatMessageInfo,
        projectMessage: ProjectMessage
    ) {
        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
            longClickedMenuState = messageActions.copy(false, false, true, false),
            onRetry = resendMsgClicked,
            contactInfo = {
                onProjectClick(projectMessage)
            }
        ) { _, _ ->
            renderProject(projectMessage)
        }
    }

    private fun onProjectClick(message: ProjectMessage) {
        // A null action or data is passed on as an empty string, so the callback never receives
        // null.
        onClickProjectMsg(message.action ?: "", message.data ?: "")
    }

    @Composable
    private fun renderProject(message: ProjectMessage) {
        Box(
            modifier = Modifier.msgContentBackground(senderIsMe).cardStyle(10),
            contentAlignment = Alignment.Center
        ) {
            ItemLayout(message = message)
        }

    }

}
