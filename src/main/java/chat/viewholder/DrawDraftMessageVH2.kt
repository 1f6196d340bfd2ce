/*
 * Renders a chat message with a draw-draft attachment as a card that shows a cover image above a
 * one-line name row, with tags laid over it. showDrawDraftMessage hands off to
 * IMDrawDraftItemLayout. That layout reads the message's download progress from
 * IMDownloadTasksManager and stacks DrawDraftItem, an optional DownloadProgressTag and
 * DrawDraftTag in one Box. DrawDraftItem takes its cover from the attachment's cover URL, or from
 * the stored upload record for the message uuid when that URL is null or empty.
 */
package chat.viewholder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.im.download.IMDownloadTasksManager
import com.netease.huajia.R.string as StyleIds2
import app.res2.DrawableRes
import com.netease.huajia.R.drawable as TagDrawableRes
import app.theme.AppTheme
import app.upload.UploadStorageRepository
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import im.customattachment.CustomAttachment

/**
 * Shows the progress as a whole percentage inside a dark label; null progress shows 0, and the
 * value is truncated rather than rounded, so 0.456 shows 45.
 */
@Composable
fun DownloadProgressTag(
    modifier: Modifier = Modifier,
    progress: Float?
) {
    // Only the top-start and bottom-end corners are rounded, which fits the caller placing this
    // tag at the card's top-left.
    Box(
        modifier = modifier
            .background(
                color = Color(0xB21C1C1E),
                shape = RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp)
            )
            .padding(horizontal = 4.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(StyleIds2.draw_gen_progress, ((progress ?: 0f) * 100).toInt()),
            color = Color.White,
            style = AppTheme.text.TextLabelSmallEmphasized
        )
    }
}

/**
 * Draws the card body, and draws nothing when the attachment is not a CustomAttachment or its msg
 * is not a DrawDraftMessage.
 */
@Composable
private fun DrawDraftItem(chat: ChatMessageInfo, modifier: Modifier = Modifier, showCheck: Boolean = false) {
    val customAttachment = chat.message.attachment as? CustomAttachment ?: return
    val drawDraftData = (customAttachment.msg as? DrawDraftMessage)?.data ?: return
    val displayName = drawDraftData.displayName
    val coverUrl = drawDraftData.coverUrl
    // A non-empty cover URL is rebuilt by ImageUrlBuilder as a 720 by 720 request for the
    // draw-draft loading scene; otherwise the local upload record is used, and a missing record
    // gives a null path.
    val thumbnailLink = if (!coverUrl.isNullOrEmpty()) {
        ImageSource.StaticThumbnailUrl(
            ImageUrlBuilder.buildUrlWithQuality(coverUrl, 720, 720, LoadingScene.IM_DRAW_DRAFT)
        )
    } else {
        val uploadFile = UploadStorageRepository.loadUploadData(chat.message.uuid)
        ImageSource.LocalFile(uploadFile?.coverFilePath)
    }

    Column(
        modifier = modifier.clip(RoundedCornerShape(4.dp))
            .background(color = MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The cover fills the full width at a fixed ratio below one, so it is slightly taller than
        // wide; Crop trims the overflow and only the top corners are rounded.
        AppAsyncImage(
            source = thumbnailLink,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.9148936170212766f)
                .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)),
            contentScale = ContentScale.Crop
        )
        Row(
            modifier = Modifier
                .background(color = MaterialTheme.colors.primary.withAlpha(0.05f))
                .paddingAll(8),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the name whatever width the icon leaves, so a long name is cut with
            // an ellipsis instead of pushing the icon out; a null name shows as empty text.
            Text(
                text = displayName ?: "",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.TextLabelLargeEmphasized
            )
            if (showCheck) {
                Icon(
                    painter = painterResource(DrawableRes.ic_check),
                    contentDescription = null,
                    tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                )
            }
        }
    }
}

/**
 * Badge with a left-to-right gradient behind the tag icon; Unspecified tint keeps the drawable's
 * own colors, and padding defaults to 2 dp on every side.
 */
@Composable
fun DrawDraftTag(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(2.dp)
) {
    Box(
        modifier = modifier
            .background(
                brush = Brush.horizontalGradient(
                    colorStops = *arrayOf(
                        0f to Color(0xFF5293F4),
                        1f to Color(0xFFBECBF3)
                    )
                ),
                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 4.dp, bottomEnd = 0.dp, bottomStart = 4.dp)
            )
            .padding(padding),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(TagDrawableRes.ic_draw_draft_tag),
            contentDescription = "",
            tint = Color.Unspecified
        )
    }
}
@Composable
private fun IMDrawDraftItemLayout(chat: ChatMessageInfo) {
    val progress = IMDownloadTasksManager.getProgress(chat.message)
    // Later Box children draw on top, so both tags overlay the cover, with progress at the
    // top-left and the draft badge at the top-right.
    Box(
        modifier = Modifier
            .border(1.dp, AppTheme.colors.outline.primary.withAlpha(0.1f), RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        DrawDraftItem(chat, showCheck = true)
        // The progress tag shows only while progress is strictly between 0 and 1, so it is hidden
        // when progress is null, 0 or complete; 0.5 shows, 1.0 does not.
        if (progress != null && progress > 0f && progress < 1f) {
            DownloadProgressTag(modifier = Modifier.align(Alignment.TopStart), progress = progress)
        }
        DrawDraftTag(modifier = Modifier.align(Alignment.TopEnd))
    }
}

/**
 * Public entry point for this message type; it forwards straight to the private layout.
 */
@Composable
fun showDrawDraftMessage(chat: ChatMessageInfo) {
    IMDrawDraftItemLayout(chat)
}
