/*
 * Shows a chat message whose custom attachment holds file data as a Compose file card inside the
 * ComposeView that backs this holder. Binding takes the FileMessage out of the attachment and
 * passes its data to a themed card, which places an IMFileItemLayout inside the shared message
 * scaffold. Two remembered flags, both starting true, drive the scaffold's enabled and translated
 * states and the layout's download and resend icons, so both read the same state. Clicks reach
 * onFileClicked through the scaffold's contactInfo slot.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.calroria.MediaLimit
import app.calroria.msgContentBackground
import app.calroria.IMMessageScaffold
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.nimlib.sdk.msg.model.IMMessage
import compose.paddingAllInt
import im.customattachment.CustomAttachment

class FileMessageViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val onFileClicked: (IMMessage) -> Unit,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {


    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        // Each safe cast yields null when the attachment is not a CustomAttachment or its msg is
        // not a FileMessage, so other message types fall to the empty-content branch below.
        val fileMessage = ((chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? FileMessage)
        // When there is no file data, the content is set to empty so nothing from an earlier
        // bind remains.
        fileMessage?.data?.let {
            composeView.setContent {
                renderContent(it, chatMessageInfo)
            }
        } ?: composeView.setContent {}
    }

    @Composable
    private fun renderContent(data: FileMsgData, chatMessageInfo: ChatMessageInfo) {
        AppTheme {
            renderFileCard(data, chatMessageInfo)
        }
    }

    @Composable
    private fun renderFileCard(
        data: FileMsgData,
        chatMessageInfo: ChatMessageInfo,
    ) {
        // The MutableState objects themselves, not their values, go to renderMetadata, so the file
        // layout and this scaffold share one pair of flags.
        val expanded = remember { mutableStateOf(true) }
        val showMetadata = remember { mutableStateOf(true) }

        // Reading the values here makes the scaffold recompose whenever the file layout changes
        // either flag.
        val expandedValue = expanded.value
        val showMetadataValue = showMetadata.value
        // Only the first four menu flags are overridden; the rest keep the base state's values
        val menuState = messageActions.copy(
            senderIsMe && data.hasUrl(),
            false,
            data.hasUrl(),
            false,
        )

        // isSelected comes from senderIsMe, so outgoing file cards render as selected, and width
        // is capped with MediaLimit.LARGE_LIMIT.
        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
            longClickedMenuState = menuState,
            hasTranslated = showMetadataValue,
            isEnabled = expandedValue,
            onRetry = resendMsgClicked,
            contactInfo = { handleFileClick(chatMessageInfo) },
            content = { _, _ ->
                renderMetadata(chatMessageInfo, expanded, showMetadata)
            },
        )
    }

    @Composable
    private fun renderMetadata(
        chatMessageInfo: ChatMessageInfo,
        expanded: MutableState<Boolean>,
        showMetadata: MutableState<Boolean>,
    ) {
        Box(
            modifier = Modifier.msgContentBackground(
                isMine = senderIsMe,
            ).paddingAllInt(10),
        ) {
            IMFileItemLayout(
                chatMessageInfo = chatMessageInfo,
                isSenderMe = senderIsMe,
                showDownloadIcon = expanded,
                showResendIcon = showMetadata,
            )
        }
    }

    /**
     * Only the raw IMMessage reaches the callback; the rest of ChatMessageInfo is dropped.
     */
    private fun handleFileClick(chatMessageInfo: ChatMessageInfo) {
        onFileClicked(chatMessageInfo.message)
    }

}
