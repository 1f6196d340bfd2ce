/*
 * Renders a "commission open" subscription message as a themed item inside the IM message
 * scaffold. bindMessage takes the CommissionOpenMsgData from the message's custom attachment and
 * replaces the holder's ComposeView content. The composables then nest AppTheme, the scaffold and
 * the item, whose title, artist and theme all come from that data.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.im.ChatConfig
import app.calroria.IMMessageScaffold
import app.calroria.ImSubscribeItemCommissionOpen
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommissionOpenMessage
import com.netease.huajia.im_base.model.custommsg.CommissionOpenMsgData
import im.customattachment.CustomAttachment

internal class CommissionOpenMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // The outer cast is not a safe cast, so this line expects the attachment to hold a
        // CommissionOpenMessage and has no early return for other payloads.
        val msgData = ((chatMessageInfo.message.attachment as? CustomAttachment)?.msg
            as CommissionOpenMessage).data

        composeView.setContent {
            renderCommissionOpenContent(chatMessageInfo, msgData)
        }
    }

    @Composable
    private fun renderCommissionOpenContent(
        chatMessageInfo: ChatMessageInfo,
        msgData: CommissionOpenMsgData,
    ) {
        AppTheme {
            renderCommissionOpenBody(chatMessageInfo, msgData)
        }
    }

    @Composable
    private fun renderCommissionOpenBody(
        chatMessageInfo: ChatMessageInfo,
        msgData: CommissionOpenMsgData,
    ) {
        IMMessageScaffold(chatMessageInfo = chatMessageInfo) {
            renderCommissionOpenItem(msgData)
        }
    }

    @Composable
    private fun renderCommissionOpenItem(
        msgData: CommissionOpenMsgData,
    ) {
        // The theme is looked up in ChatConfig.subscribeThemes by the message's themeType, so the
        // item's look is driven entirely by the message data.
        val subscribeTheme = ChatConfig.subscribeThemes[msgData.themeType]
        ImSubscribeItemCommissionOpen(
            title = msgData.title,
            artist = msgData.artist,
            theme = subscribeTheme
        )
    }
}
