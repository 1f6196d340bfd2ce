/*
 * Builds the bubble for order-style chat messages on top of IMMessageScaffold with
 * MediaLimit.LARGE_LIMIT. Inside the bubble, an optional title and three optional content slots
 * are stacked in a padded column with 8dp gaps. An optional footer is placed below a divider,
 * outside that padded column.
 */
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
import compose.paddingAllInt
import app.theme.AppTheme
import app.ui.divider.ListDivider
import com.netease.nimlib.sdk.msg.model.IMMessage

@Composable
internal fun IMOrderMessageScaffold(
    isMine: Boolean,
    chatMessageInfo: ChatMessageInfo,
    longClickedMenuState: LongClickedMenuState,
    bubbleStyle: ScaffoldTranslationState? = null,
    onMessageAction: ((IMMessage) -> Unit)?,
    onBubbleClick: (() -> Unit)? = null,
    title: AnnotatedString?,
    footer: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    middleContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // bubbleStyle is forwarded as skinData, onMessageAction as onRetry, and onBubbleClick as
    // contactInfo. The two lambda parameters of the content block are ignored.
    IMMessageScaffold(
        isMine,
        chatMessageInfo,
        MediaLimit.LARGE_LIMIT,
        longClickedMenuState,
        skinData = bubbleStyle,
        onRetry = onMessageAction,
        contactInfo = onBubbleClick,
    ) { _, _ ->
        Column {
            // The background is applied before the padding, so the 12dp inset lies inside the
            // bubble colour. spacedBy only inserts gaps between children that actually emit
            // content.
            Column(
                modifier = Modifier
                    .msgContentBackground(isMine)
                    .paddingAllInt(12),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A title that is null, empty or whitespace-only is left out entirely, so no blank
                // text or extra gap appears.
                if (!title.isNullOrBlank()) {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = AppTheme.text.body,
                    )
                }
                // The slots always render in top, middle, bottom order. Any null slot contributes
                // nothing.
                topContent?.invoke()
                middleContent?.invoke()
                bottomContent?.invoke()
            }

            // The footer sits below a divider, outside the padded bubble content
            if (footer != null) {
                ListDivider()
                // The footer gets an 8dp horizontal inset and no vertical padding, keeping it
                // flush with the divider above.
                Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
                    footer()
                }
            }
        }
    }
}
