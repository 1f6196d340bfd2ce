/*
 * Renders an artwork chat message as a Compose card inside a message view holder. bindMessage
 * takes the ArtworkMessage out of the message's custom attachment. It then sets the ComposeView's
 * content to an IMMessageScaffold that wraps a fixed-width image whose height follows the image's
 * own aspect ratio. The contactInfo callback opens the artwork detail page, and onRetry is wired
 * to resendMsgClicked.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.category.ListPage
import app.image.resolveAspectHeight
import app.calroria.ArtworkContent
import app.calroria.MediaLimit
import app.calroria.IMMessageScaffold
import com.netease.huajia.R.string as StringRes
import app.route.ArtworkNavigator
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import im.customattachment.CustomAttachment

class ArtworkMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(
    composeView
) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val data = (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? ArtworkMessage
        // If the attachment is not a CustomAttachment carrying an ArtworkMessage with non-null
        // data, binding returns here before setContent, so nothing new is composed for this
        // message.
        val artwork = data?.data ?: return

        composeView.setContent {
            AppTheme {
                IMMessageScaffold(
                    isSelected = senderIsMe,
                    chatMessageInfo = chatMessageInfo,
                    maxWidthLimitMode = MediaLimit.MEDIUM_LIMIT,
                    longClickedMenuState = messageActions.copy(senderIsMe, showCopyItem = false, showQuoteItem = true, showPinItem = true),
                    sessionId = this@bindMessage.context.getString(StringRes.artworkHint),
                    onRetry = resendMsgClicked,
                    contactInfo = {
                        ArtworkNavigator.openDetail(this@bindMessage.context, artwork.artWorkId, ListPage.IM)
                    },
                ) { _, _ ->
                    val width = 172.dp
                    // A missing dimension counts as 0 so the ratio check below can treat the size
                    // as unknown; a zero in either one falls back to the fixed ratio.
                    val w = artwork.imageWidth ?: 0
                    val h = artwork.imageHeight ?: 0
                    // Fixed ratio when the image size is unknown
                    val ratio = if (w != 0 && h != 0) h * 1.0f / w else 0.9148936f
                    // The candidate height is width times ratio: for example, an 800x600 image
                    // gives ratio 0.75 and 172dp * 0.75 = 129dp, which resolveAspectHeight
                    // receives together with 0.6f and 0.9148936f.
                    val height = resolveAspectHeight(width, width * ratio, 0.6f, 0.9148936f)
                    ArtworkContent(
                        fileUrl = artwork.fileUrl,
                        width = width,
                        height = height
                    )
                }
            }
        }
    }
}
