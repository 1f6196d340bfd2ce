/*
 * Renders a chat message carrying an annotation image as a fixed-width thumbnail inside the shared
 * IM message scaffold. bindMessage pulls the AnnotationImageMsgData out of the custom attachment,
 * works out a display size and a request size, and hands them down a chain of composables: a theme
 * wrapper, a scaffold body that sends a tap to the message image viewer, and the thumbnail itself.
 * Each bind replaces the content of the same ComposeView the holder was built with.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.calroria.MediaLimit
import app.calroria.IMMessageScaffold
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMsgData
import com.netease.huajia.route.ChatRouter
import im.customattachment.CustomAttachment
import kotlin.math.roundToInt
import com.netease.huajia.R

internal class AnnotationImageMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // Binding stops without calling setContent when the attachment is not a CustomAttachment,
        // its payload is not an AnnotationImageMessage, or the data is null.
        val message = ((chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? AnnotationImageMessage) ?: return
        val data = message.data ?: return

        // The displayed ratio is clamped; the requested image keeps the original ratio
        val originalAspectRatio = if (data.imageWidth > 0) data.imageHeight.toFloat() / data.imageWidth else 1f
        val aspectRatio = originalAspectRatio.coerceIn(0.5f, 1.3f)
        val contentWidth = 172.dp
        // The request width uses a fixed four pixels per dp: 172 becomes 688, so an image with
        // ratio 1.5 is requested at 688 by 1032.
        val contentWidthPx = (4 * contentWidth.value).roundToInt()

        composeView.setContent {
            renderAnnotationImageContent(chatMessageInfo, contentWidth, aspectRatio, data, contentWidthPx, originalAspectRatio)
        }
    }

    @Composable
    private fun renderAnnotationImageContent(
        chatMessageInfo: ChatMessageInfo,
        contentWidth: Dp,
        aspectRatio: Float,
        data: AnnotationImageMsgData,
        contentWidthPx: Int,
        originalAspectRatio: Float,
    ) {
        AppTheme {
            renderAnnotationImageBody(chatMessageInfo, contentWidth, aspectRatio, data, contentWidthPx, originalAspectRatio)
        }
    }

    @Composable
    private fun renderAnnotationImageBody(
        chatMessageInfo: ChatMessageInfo,
        contentWidth: Dp,
        aspectRatio: Float,
        data: AnnotationImageMsgData,
        contentWidthPx: Int,
        originalAspectRatio: Float,
    ) {
        // Tapping opens the image viewer for this message, located by its session id and uuid.
        val onMessageImageClick = {
            ChatRouter.openMessageImageViewer(
                itemView.context,
                chatMessageInfo.message.sessionId,
                chatMessageInfo.message.uuid
            )
        }

        IMMessageScaffold(
            maxWidthLimitMode = MediaLimit.UNLIMITED,
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            longClickedMenuState = messageActions.copy(senderIsMe, false, true, true),
            sessionId = stringResource(R.string.issue),
            onRetry = resendMsgClicked,
            contactInfo = onMessageImageClick,
        ) { _, _ ->
            renderAnnotationImage(contentWidth, aspectRatio, data, contentWidthPx, originalAspectRatio)
        }
    }

    @Composable
    private fun renderAnnotationImage(
        contentWidth: Dp,
        aspectRatio: Float,
        data: AnnotationImageMsgData,
        contentWidthPx: Int,
        originalAspectRatio: Float,
    ) {
        // The displayed height uses the clamped ratio, so a ratio of 1.5 gives a box 172 × 1.3 =
        // 223.6dp tall, while the URL still asks for the unclamped 688 by 1032.
        val height = contentWidth * aspectRatio
        thumbnail(
            url = ImageUrlBuilder.buildUrl(
                url = data.imageUrl,
                width = contentWidthPx,
                height = (contentWidthPx * originalAspectRatio).toInt(),
                scene = LoadingScene.ANNOTATION_IMAGE,
            ),
            width = contentWidth,
            defaultHeight = height,
            cornerRadius = 4.dp,
        )
    }
}
