package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.calroria.IMMessageScaffold
import app.image.Thumbnail
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * A plain image message (written from the adapter, which creates it for IMAGE_LEFT/RIGHT: no file held it): the image,
 * 172dp wide at its own ratio kept between 0.5 and 1.3 as the annotation image's holder does, on the sender's side; a
 * tap hands the message to [callback].
 */
class ImageMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val callback: (IMMessage) -> Unit,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val image = chatMessageInfo.message.attachment as? ImageAttachment ?: return
        val ratio = if (image.width > 0) (image.height.toFloat() / image.width).coerceIn(0.5f, 1.3f) else 1f
        composeView.setContent {
            AppTheme {
                IMMessageScaffold(chatMessageInfo) {
                    Thumbnail(
                        url = image.url ?: image.path,
                        width = 172.dp,
                        defaultHeight = 172.dp * ratio,
                        modifier = Modifier.align(if (senderIsMe) Alignment.CenterEnd else Alignment.CenterStart)
                            .clickable { callback(chatMessageInfo.message) },
                    )
                }
            }
        }
    }
}
