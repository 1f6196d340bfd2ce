package bubbleskin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.netease.huajia.route.ChatRouter

/**
 * What a chat bubble skin draws: the [skin] (null for the plain bubble), whether the message is the
 * viewer's own ([isSent]), and the message's [content] inside it.
 */
class BaseMessageData(
    val skin: ChatRouter.IMBubbleSkinData?,
    val isSent: Boolean,
    val content: @Composable (Modifier) -> Unit,
)
