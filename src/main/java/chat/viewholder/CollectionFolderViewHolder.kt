/*
 * Renders a chat message that carries a collection folder as a Compose card inside the chat list.
 * Binding pulls the folder data out of the message's custom attachment, then sets the
 * ComposeView's content. That content wraps the card in the app theme and the shared message
 * scaffold. Tapping the card opens the folder's detail screen by its folder id.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMsgData
import im.customattachment.CustomAttachment
import app.calroria.IMCollectionFolderItem
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import com.netease.huajia.R.string as StringRes
import app.route.CollectionNav
import app.theme.AppTheme

class CollectionFolderViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView){

    /**
     * Both casts are safe casts, so a message without a CustomAttachment, or one whose msg is not
     * a CollectionFolderMessage, gives null here. A null data also skips setContent, so the view
     * keeps whatever content an earlier bind gave it.
     */
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val customAttachment = chatMessageInfo.message.attachment as? CustomAttachment
        val collectionFolderMessage = customAttachment?.msg as? CollectionFolderMessage
        collectionFolderMessage?.data?.let {
            composeView.setContent {
                // The receiver View from bindMessage is passed on explicitly because the
                // composable lambda has no such receiver; later steps use it for its context.
                renderContent(this@bindMessage, chatMessageInfo, it)
            }
        }
    }

    @Composable
    private fun renderContent(view: View, chatMessageInfo: ChatMessageInfo, data: CollectionFolderMsgData) {
        AppTheme {
            renderCard(view, chatMessageInfo, data)
        }
    }

    @Composable
    private fun renderCard(view: View, chatMessageInfo: ChatMessageInfo, data: CollectionFolderMsgData) {
        // The long-click menu starts from a copy of messageActions. Copy is hidden, and quote and
        // pin are shown. Recall is shown only when senderIsMe is true.
        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
            longClickedMenuState = messageActions.copy(
                showRecallItem = senderIsMe, showCopyItem = false, showQuoteItem = true, showPinItem = true
            ),
            sessionId = view.context.getString(StringRes.collection_folder_message),
            onRetry = resendMsgClicked,
            contactInfo = remember(view, data) {
                {
                    // The lambda is remembered with view and data as keys, so it is rebuilt only
                    // when either changes between recompositions.
                    openCollection(view, data)
                }
            }
        ) { _, _ ->
            IMCollectionFolderItem(
                width = 76f,
                columns = 3,
                folderName = data.folderName,
                folderDesc = data.ownerNickname,
                productCountText = data.productCountText,
                minPrice = data.minPriceCents,
                maxPrice = data.maxPriceCents,
                covers = data.covers
            )
        }
    }

    private fun openCollection(view: View, data: CollectionFolderMsgData) {
        CollectionNav.openCollectedFolderDetail(view.context, data.folderId)
    }
}
