/*
 * Renders a pinned artwork chat message. PinArtworkMsgItem takes the artwork data from the
 * message's custom attachment and passes BaseMsgItem a content slot, along with the view model,
 * the pinned user ID and the more-button callback. The slot draws a bordered square thumbnail of
 * the file URL with an artwork type label beneath it. Tapping the thumbnail opens the artwork's
 * detail page, with the IM list page as referer.
 */
package im.chat.pin

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import im.customattachment.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import com.netease.huajia.im_base.model.custommsg.ArtworkMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.route.ArtworkNavigator
import app.category.ListPage
import com.netease.huajia.R
import app.theme.AppTheme
import chat.audit.PinMessageListViewModel
import widget.JionMediaTile

@Composable
fun PinArtworkMsgItem(
    viewModel: PinMessageListViewModel,
    pinUserAccId: String,
    message: IMMessage,
    onMoreClicked: (IMMessage) -> Unit,
) {
    // The context is read here because the tile's click lambda runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // The message must carry a CustomAttachment whose msg is an ArtworkMessage; any other
    // attachment makes these casts throw ClassCastException.
    val msgData = ((message.attachment as CustomAttachment).msg as ArtworkMessage).data
    BaseMsgItem(
        viewModel = viewModel,
        pinUserAccId = pinUserAccId,
        message = message,
        onMoreClicked = onMoreClicked,
        content = {
            ArtworkContent(context, msgData)
        },
    )
}

@Composable
private fun ArtworkContent(context: Context, data: ArtworkMsgData) {
    // One value drives the column width and both tile dimensions, keeping the tile square at 112 by
    // 112 dp; change it here rather than in the tile call.
    val width = 112.dp
    Column(
        modifier = Modifier.width(width),
    ) {
        JionMediaTile(
            modifier = Modifier.border(
                0.5.dp,
                AppTheme.colors.border.primary,
                RoundedCornerShape(4.dp),
            ),
            url = data.fileUrl,
            width = width,
            height = width,
            onClicked = {
                forwardArtwork(context, data)
            },
        )
        PinMessageTypeText(text = stringResource(R.string.pin_message_tag_artwork))
    }
}

private fun forwardArtwork(context: Context, data: ArtworkMsgData) {
    ArtworkNavigator.openDetail(context = context, artworkId = data.artWorkId, pageReferer = ListPage.IM)
}
