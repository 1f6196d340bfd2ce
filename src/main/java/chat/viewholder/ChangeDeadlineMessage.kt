package chat.viewholder

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.calroria.IMOrderMessageScaffold
import app.calroria.ImNegotiationBottomChooseBar
import app.calroria.LongClickedMenuState
import app.calroria.OrderOperationPromptLayout
import app.calroria.ScaffoldTranslationState
import app.calroria.buildImHighlightAnnotatedString
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * A deadline change request in the order scaffold, written from its three holders: the request's message over the
 * order card, the deadlines with their hint highlighted, the tips; the receiver answers through [onChangeDeadlineClick]
 * while the request (the local status first) is open.
 */
@Composable
internal fun renderChangeDeadlineMessage(
    isMine: Boolean,
    chatMessageInfo: ChatMessageInfo,
    longClickedMenuState: LongClickedMenuState,
    onMessageAction: ((IMMessage) -> Unit)?,
    data: CommonChangeDeadlineMsgData,
    onChangeDeadlineClick: () -> Unit,
    bubbleStyle: ScaffoldTranslationState? = null,
    content: @Composable () -> Unit,
) {
    IMOrderMessageScaffold(
        isMine, chatMessageInfo, longClickedMenuState, bubbleStyle, onMessageAction,
        title = AnnotatedString(data.msg.orEmpty()),
        footer = if (isMine) null else {
            { ImNegotiationBottomChooseBar(data.localData?.status ?: data.status, onAgree = onChangeDeadlineClick) }
        },
        topContent = content,
        middleContent = { Text(buildImHighlightAnnotatedString(data.content, data.highlights), style = AppTheme.text.body2) },
        bottomContent = { OrderOperationPromptLayout(text = data.tips) },
    )
}
