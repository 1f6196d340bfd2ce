/*
 * Renders a drawing draft chat message through Compose. bindMessage extracts DrawDraftMsgData and
 * sets the content, and drawDraftContent wraps it in AppTheme. drawDraftScaffold then works out
 * two display flags from the sender side, the draft's content and the delivery status, and passes
 * them to IMMessageScaffold. Clicks go to the onFileClicked callback with the raw IMMessage, so
 * the caller decides what opening a draft means.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.DrawDraftMsgData
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import im.customattachment.hasDraftContent
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import com.netease.huajia.R
import chatmessage.ChatMessageInfo

class DrawDraftMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val onFileClicked: (IMMessage) -> Unit,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {


    @Composable
    private fun drawDraftContent(
        drawDraftMsgData: DrawDraftMsgData,
        chatMessageInfo: ChatMessageInfo
    ) {
        AppTheme {
            drawDraftScaffold(drawDraftMsgData, chatMessageInfo)
        }
    }

    @Composable
    private fun drawDraftScaffold(
        drawDraftMsgData: DrawDraftMsgData,
        chatMessageInfo: ChatMessageInfo
    ) {
        // Both flags start true, but every branch below assigns both before IMMessageScaffold
        // reads them, so the initial values never reach it; remember only keeps the same state
        // objects across recompositions.
        val showLoading = remember { mutableStateOf(true) }
        val showFailed = remember { mutableStateOf(true) }
        // Traced outcomes: own message with draft content gives loading true and failed true; own
        // message without content and status fail gives loading false and failed true; any
        // received message gives both false.
        if (senderIsMe) {
            if (drawDraftMsgData.hasDraftContent) {
                showFailed.value = true
                showLoading.value = true
            } else {
                showLoading.value = false
                // Only the fail status sets the flag here; any other status of an own message
                // without content leaves it false.
                showFailed.value = chatMessageInfo.message.status == MsgStatusEnum.fail
            }
        } else {
            showLoading.value = false
            showFailed.value = false

        }
        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = MediaLimit.MEDIUM_LIMIT,
            hasTranslated = showLoading.value,
            isEnabled = showFailed.value,
            longClickedMenuState = getOnRecallClicked().copy(
                senderIsMe,
                false,
                drawDraftMsgData.hasDraftContent,
                false,
            ),
            contactInfo = { notifyFileClicked(chatMessageInfo) },
            onRetry = getResendMsgClicked(),
            content = { isDark, selected ->
                drawDraftBody(chatMessageInfo, isDark = isDark, selected = selected)
            },
            sessionId = stringResource(R.string.draw_draft),
        )
    }


    private fun notifyFileClicked(chatMessageInfo: ChatMessageInfo) {
        // Hands over the underlying IMMessage, not the ChatMessageInfo wrapper.
        onFileClicked(chatMessageInfo.message)
    }

    @Composable
    private fun drawDraftBody(
        drawDraftMsgData: ChatMessageInfo,
        isDark: Boolean,
        selected: Boolean
    ) {
        showDrawDraftMessage(drawDraftMsgData)
    }


    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val message =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? DrawDraftMessage
        // Returns before setContent when the attachment is not a DrawDraftMessage or its data is
        // null, so the previous composition stays on screen.
        val drawDraftMessage = message?.data ?: return

        composeView.setContent {
            drawDraftContent(drawDraftMessage, chatMessageInfo)
        }
    }

}
