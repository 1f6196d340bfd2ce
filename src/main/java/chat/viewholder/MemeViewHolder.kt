/*
 * Renders a meme chat message as a Compose image bubble. bindMessage extracts MemeMsgData from the
 * custom attachment and computes a thumbnail size from its width and height. It passes both
 * through outerContent, which applies AppTheme, to innerContent. innerContent configures
 * IMMessageScaffold with MediaLimit.UNLIMITED and with renderMeme as content. Taps are not handled
 * inside the class: handleMemeClick forwards the data to the onMemeClicked callback given to the
 * constructor.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import app.calroria.MemeItem
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.MemeMessage
import com.netease.huajia.im_base.model.custommsg.MemeMsgData
import im.customattachment.CustomAttachment
import im.emoji.computeThumbSize

class MemeViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val onMemeClicked: (MemeMsgData) -> Unit,
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val view = this
        // Safe casts turn any other attachment or message type into null data.
        val data = (chatMessageInfo.message.attachment as? CustomAttachment)
            ?.msg
            ?.let { (it as? MemeMessage)?.data }
        // With null data setContent is skipped, which leaves the earlier content in the recycled
        // view. Payloads are not read.
        if (data != null) {
            // The size is computed once per bind and passed down as a (width, height) pair, so
            // recomposition never recomputes it.
            val thumbSize = computeThumbSize(data.width, data.height)
            composeView.setContent {
                outerContent(
                    chatMessageInfo = chatMessageInfo,
                    data = data,
                    thumbSize = thumbSize,
                )
            }
        }
    }

    @Composable
    private fun outerContent(
        chatMessageInfo: ChatMessageInfo,
        data: MemeMsgData,
        thumbSize: Pair<Int, Int>,
    ) {
        AppTheme {
            innerContent(
                chatMessageInfo = chatMessageInfo,
                data = data,
                thumbSize = thumbSize,
            )
        }
    }

    @Composable
    private fun innerContent(
        chatMessageInfo: ChatMessageInfo,
        data: MemeMsgData,
        thumbSize: Pair<Int, Int>,
    ) {
        val contentMaxWidth = MediaLimit.UNLIMITED
        // Recall follows senderIsMe, copy and quote are hidden, and showAddIxdeRixItem is switched
        // on. Every other entry keeps its value from messageActions.
        val longClickedMenuState = messageActions.copy(
            showRecallItem = senderIsMe,
            showCopyItem = false,
            showQuoteItem = false,
            showAddIxdeRixItem = true,
        )
        // Keyed on the view holder itself and on data, so a new lambda is made only when this
        // holder receives different data.
        val onMessageClicked = remember(this, data) {
            {
                handleMemeClick(data)
            }
        }

        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = contentMaxWidth,
            longClickedMenuState = longClickedMenuState,
            onRetry = resendMsgClicked,
            contactInfo = onMessageClicked,
        ) { _, _ ->
            renderMeme(data, thumbSize)
        }
    }

    @Composable
    private fun renderMeme(
        data: MemeMsgData,
        thumbSize: Pair<Int, Int>,
    ) {
        // The computed thumbnail size is passed as originWidth and originHeight, not the raw width
        // and height from the message data.
        MemeItem(
            url = data.url,
            mimeType = data.mimeType,
            originWidth = thumbSize.first,
            originHeight = thumbSize.second,
        )
    }

    private fun handleMemeClick(data: MemeMsgData) {
        onMemeClicked(data)
    }
}
