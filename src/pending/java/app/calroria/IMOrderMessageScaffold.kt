package app.calroria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import chatmessage.ChatMessageInfo
import app.modifier.contentPadding
import app.theme.AppTheme
import app.widget.AppDivider
import com.netease.nimlib.sdk.msg.model.IMMessage

@Composable
fun IMOrderMessageScaffold(
    isMine: Boolean,
    chatMessageInfo: ChatMessageInfo,
    longClickedMenuState: LongClickedMenuState,
    bubbleStyle: MessageBubbleStyle? = null,
    onMessageAction: (IMMessage) -> Unit,
    onBubbleClick: (() -> Unit)? = null,
    title: AnnotatedString?,
    footer: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    middleContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    IMBaseScaffold(
        isMine,
        chatMessageInfo,
        MessageWidthLimit.LARGE_LIMIT,
        longClickedMenuState,
        bubbleStyle = bubbleStyle,
        onMessageAction = onMessageAction,
        onBubbleClick = onBubbleClick,
    ) { _, _ ->
        Column {
            Column(
                modifier = Modifier
                    .messageBubbleBackground(isMine)
                    .contentPadding(12),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (!title.isNullOrBlank()) {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.i,
                        style = AppTheme.text.body,
                    )
                }
                topContent?.invoke()
                middleContent?.invoke()
                bottomContent?.invoke()
            }

            // The footer sits below a divider, outside the padded bubble content
            if (footer != null) {
                AppDivider()
                Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
                    footer()
                }
            }
        }
    }
}
