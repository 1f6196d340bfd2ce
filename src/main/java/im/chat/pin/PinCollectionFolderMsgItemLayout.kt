/*
 * Renders a pinned collection folder message in the same shape as the other pin items. The folder
 * data is taken from the message's custom attachment, a cover width is derived from the screen
 * width, and BaseMsgItem receives a content slot. The slot shows a bordered folder card with name,
 * owner nickname, item count, price range and four covers per row, then a folder type label. A tap
 * opens the folder's detail page by its ID.
 */
package im.chat.pin

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import im.customattachment.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.route.CollectionNav
import com.netease.huajia.R
import app.theme.AppTheme
import chat.audit.PinMessageListViewModel
import app.calroria.IMCollectionFolderItem

/**
 * These spacings are used only in the cover width formula below; nothing in this file applies them
 * as padding.
 */
private val itemPadding = 12.dp
private val outerPadding = 12.dp
private val itemSpacing = 8.dp

@Composable
fun PinCollectionFolderMsgItemLayout(
    viewModel: PinMessageListViewModel,
    pinUserAccId: String,
    message: IMMessage,
    onMoreClicked: (IMMessage) -> Unit,
) {
    val context = LocalContext.current
    // The casts throw ClassCastException unless the attachment is a CustomAttachment holding a
    // CollectionFolderMessage.
    val msgData = ((message.attachment as CustomAttachment).msg as CollectionFolderMessage).data
    // Example: on a 360 dp wide screen, 360 − 24 − 24 − 24 = 288 dp, so each of the four covers is
    // 72 dp wide.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Width of one of four covers in a row, after the paddings and the three gaps between covers
    val contentWidth = (screenWidth - outerPadding * 2 - itemPadding * 2 - itemSpacing * 3) / 4
    BaseMsgItem(
        viewModel = viewModel,
        pinUserAccId = pinUserAccId,
        message = message,
        onMoreClicked = onMoreClicked,
        content = {
            FoldContent(contentWidth, context, msgData)
        },
    )
}

@Composable
private fun FoldContent(
    contentWidth: Dp,
    context: Context,
    data: CollectionFolderMsgData,
) {
    Column(
        modifier = Modifier,
    ) {
        // The card takes its width as a plain Float, so contentWidth.value passes the dp count
        // without its unit; columns must stay 4 to match the divisor used for contentWidth.
        IMCollectionFolderItem(
            modifier = Modifier.border(
                0.5.dp,
                AppTheme.colors.border.primary,
                RoundedCornerShape(8.dp),
            ),
            width = contentWidth.value,
            columns = 4,
            folderName = data.folderName,
            folderDesc = data.ownerNickname,
            productCountText = data.productCountText,
            minPrice = data.minPriceCents,
            maxPrice = data.maxPriceCents,
            covers = data.covers,
            onClick = {
                forwardFolder(context, data)
            },
        )
        PinMessageTypeText(text = stringResource(id = R.string.pin_message_tag_collection_folder))
    }
}

private fun forwardFolder(context: Context, data: CollectionFolderMsgData) {
    CollectionNav.openCollectedFolderDetail(context = context, folderId = data.folderId)
}
